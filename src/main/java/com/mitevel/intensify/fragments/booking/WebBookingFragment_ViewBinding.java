/*
 * Copies the web view and progress bar found in source into the fields of a WebBookingFragment,
 * and nulls those fields when unbind is called.
 */
package com.mitevel.intensify.fragments.booking;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class WebBookingFragment_ViewBinding implements Unbinder {
    private WebBookingFragment target;

    public WebBookingFragment_ViewBinding(WebBookingFragment target, View source) {
        this.target = target;

        // Each lookup throws when source has no view with the id or the view is not of the given
        // class.
        target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.webviewLayout, "field 'webviewLayout'", WebView.class);
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WebBookingFragment target = this.target;
        // A second call finds the target cleared and throws, so each binding unbinds only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webviewLayout = null;
        target.loader_bar = null;
    }
}
