/*
 * Wires the eight views of fragment_repertoire_preview into RepertoirePreviewFragment's fields
 * when ButterKnife.bind runs in onCreateView, and clears them again in unbind.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Looks up the required views on bind and nulls them on unbind. A view with a missing id fails at
 * bind time.
 */
public class RepertoirePreviewFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as spent.
     */
    private RepertoirePreviewFragment target;

    public RepertoirePreviewFragment_ViewBinding(RepertoirePreviewFragment target, View source) {
        this.target = target;

        // If any of these lookups fails, bind throws inside onCreateView before
        // loadRepertoireDetails is reached, so no request starts for a broken layout.
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
        target.preview_image = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'preview_image'", ImageView.class);
        target.preview_title = Utils.findRequiredViewAsType(source, R.id.preview_title, "field 'preview_title'", TextView.class);
        target.preview_description = Utils.findRequiredViewAsType(source, R.id.preview_description, "field 'preview_description'", TextView.class);
        target.preview_share_btn = Utils.findRequiredViewAsType(source, R.id.preview_share_btn, "field 'preview_share_btn'", TextView.class);
        target.preview_wanna_go_btn = Utils.findRequiredViewAsType(source, R.id.preview_wanna_go_btn, "field 'preview_wanna_go_btn'", TextView.class);
        // The class given must match the layout's view, here RecyclerView, or the lookup throws.
        target.preview_events_list = Utils.findRequiredViewAsType(source, R.id.preview_events_list, "field 'preview_events_list'", RecyclerView.class);
        target.preview_no_events_txt = Utils.findRequiredViewAsType(source, R.id.preview_no_events_txt, "field 'preview_no_events_txt'", TextView.class);
    }

    @Override
    public void unbind() {
        RepertoirePreviewFragment target = this.target;
        // A second unbind on the same binding throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling loader_bar is what lets the fragment's late callbacks detect a destroyed view
        // and return.
        target.loader_bar = null;
        target.preview_image = null;
        target.preview_title = null;
        target.preview_description = null;
        target.preview_share_btn = null;
        target.preview_wanna_go_btn = null;
        target.preview_events_list = null;
        target.preview_no_events_txt = null;
    }
}
