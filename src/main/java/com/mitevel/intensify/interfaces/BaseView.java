package com.mitevel.intensify.interfaces;

/**
 * Members every presenter's View offers: a progress indicator and filling the layout.
 */
public interface BaseView {
    void showProgressDialog(String message);

    void hideProgressDialog();

    void setLayoutData();
}
