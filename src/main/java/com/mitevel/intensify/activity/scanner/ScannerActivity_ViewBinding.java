package com.mitevel.intensify.activity.scanner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.mitevel.intensify.R;

/**
 * Copies the scanner view of activity_scanner into the activity's field and clears it on unbind.
 */
public class ScannerActivity_ViewBinding implements Unbinder {
    private ScannerActivity target;

    /**
     * Binds against the window's decor view, so the content view must already be set.
     */
    public ScannerActivity_ViewBinding(ScannerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ScannerActivity_ViewBinding(ScannerActivity target, View source) {
        this.target = target;

        target.scanner_view = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'scanner_view'", DecoratedBarcodeView.class);
    }

    @Override
    public void unbind() {
        ScannerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scanner_view = null;
    }
}
