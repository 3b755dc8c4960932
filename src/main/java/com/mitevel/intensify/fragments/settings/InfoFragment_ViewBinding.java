/*
 * Fills InfoFragment's five view fields from fragment_info and nulls them on unbind, so the
 * fragment holds no views after onDestroyView.
 */
package com.mitevel.intensify.fragments.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Copies the views of fragment_info into the fragment's fields and clears them on unbind.
 */
public class InfoFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind.
     */
    private InfoFragment target;

    public InfoFragment_ViewBinding(InfoFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, failing
        // onCreateView before setLayout runs.
        target.info_texts_holder = Utils.findRequiredViewAsType(source, R.id.info_texts_holder, "field 'info_texts_holder'", LinearLayout.class);
        target.info_terms_btn = Utils.findRequiredViewAsType(source, R.id.info_terms_btn, "field 'info_terms_btn'", TextView.class);
        target.info_website_btn = Utils.findRequiredViewAsType(source, R.id.info_website_btn, "field 'info_website_btn'", TextView.class);
        target.info_about_btn = Utils.findRequiredViewAsType(source, R.id.info_about_btn, "field 'info_about_btn'", TextView.class);
        target.info_help_btn = Utils.findRequiredViewAsType(source, R.id.info_help_btn, "field 'info_help_btn'", TextView.class);
    }

    @Override
    public void unbind() {
        InfoFragment target = this.target;
        // target is cleared below, so calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's fields stay null until the next bind.
        target.info_texts_holder = null;
        target.info_terms_btn = null;
        target.info_website_btn = null;
        target.info_about_btn = null;
        target.info_help_btn = null;
    }
}
