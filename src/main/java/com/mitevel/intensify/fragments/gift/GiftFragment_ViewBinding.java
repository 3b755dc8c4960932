/*
 * Binds three fields of a GiftFragment to views under source and releases them again. Each lookup
 * asks for a required view of the stated class, so a missing id or a wrong type fails at bind
 * time. unbind sets target to null before it clears the fields, so a second call throws instead of
 * clearing twice.
 */
package com.mitevel.intensify.fragments.gift;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Copies the views of fragment_gift into the fragment's fields and clears them on unbind.
 */
public class GiftFragment_ViewBinding implements Unbinder {
    private GiftFragment target;

    public GiftFragment_ViewBinding(GiftFragment target, View source) {
        this.target = target;

        target.contests_holder = Utils.findRequiredViewAsType(source, R.id.contests_holder, "field 'contests_holder'", LinearLayout.class);
        target.no_contests_txt = Utils.findRequiredViewAsType(source, R.id.no_contests_txt, "field 'no_contests_txt'", TextView.class);
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        GiftFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contests_holder = null;
        target.no_contests_txt = null;
        target.loader_bar = null;
    }
}
