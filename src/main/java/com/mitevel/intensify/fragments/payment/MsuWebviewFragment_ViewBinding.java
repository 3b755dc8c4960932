package com.mitevel.intensify.fragments.payment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Copies the web view and loader of webview_layout into the fragment's fields and clears them on
 * unbind.
 */
public class MsuWebviewFragment_ViewBinding implements Unbinder {
    private MsuWebviewFragment target;

    /**
     * Each lookup throws if the id is absent from source or the view is not the stated class.
     */
    public MsuWebviewFragment_ViewBinding(MsuWebviewFragment target, View source) {
        this.target = target;

        target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.webviewLayout, "field 'webviewLayout'", WebView.class);
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        MsuWebviewFragment target = this.target;
        // A second call finds target already null and throws, so unbind runs once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webviewLayout = null;
        target.loader_bar = null;
    }
}
