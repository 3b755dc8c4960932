/*
 * Binds the repertoire fragment's list, empty-text and progress-bar fields to views found in
 * source, and nulls them on unbind. Construction must come before a single unbind.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.view.View;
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
public class RepertoireFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which makes a second unbind throw.
     */
    private RepertoireFragment target;

    public RepertoireFragment_ViewBinding(RepertoireFragment target, View source) {
        this.target = target;

        target.repertoire_list = Utils.findRequiredViewAsType(source, R.id.repertoire_list, "field 'repertoire_list'", RecyclerView.class);
        target.repertoire_empty_txt = Utils.findRequiredViewAsType(source, R.id.repertoire_empty_txt, "field 'repertoire_empty_txt'", TextView.class);
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        RepertoireFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once this is null, the fragment's loadRepertoire and its response callbacks see
        // repertoire_list as null and return early instead of touching the views.
        target.repertoire_list = null;
        target.repertoire_empty_txt = null;
        target.loader_bar = null;
    }
}
