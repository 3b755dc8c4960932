/*
 * Minimal presenter for the POST-started payment screen: it keeps the view given to its
 * constructor, and setLayout only calls that view's setLayoutData.
 */
package com.mitevel.intensify.fragments.payment;

import com.mitevel.intensify.interfaces.BaseView;

public class MsuWebviewFragmentPresenter {
    public static final String TAG = MsuWebviewFragmentPresenter.class.getSimpleName();

    public interface View extends BaseView {

    }

    private View view;


    public MsuWebviewFragmentPresenter(View _view) {
        this.view = _view;
    }

    public void setLayout() {
        view.setLayoutData();
    }

}
