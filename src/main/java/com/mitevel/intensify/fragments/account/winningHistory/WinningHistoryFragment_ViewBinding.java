/*
 * Holds the fragment from construction until unbind. The constructor assigns the winnings holder,
 * the empty-list text and the loader bar. unbind drops its own reference first and then nulls
 * those three fields, so the fragment keeps no views of a destroyed layout.
 */
package com.mitevel.intensify.fragments.account.winningHistory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Copies the views of fragment_winning_history into the fragment's fields and clears them on
 * unbind.
 */
public class WinningHistoryFragment_ViewBinding implements Unbinder {
    private WinningHistoryFragment target;

    public WinningHistoryFragment_ViewBinding(WinningHistoryFragment target, View source) {
        this.target = target;

        // Throws if the id is absent from source or the view is not a LinearLayout; the quoted
        // field name goes into that exception message.
        target.winnings_holder = Utils.findRequiredViewAsType(source, R.id.winnings_holder, "field 'winnings_holder'", LinearLayout.class);
        target.no_winnings_txt = Utils.findRequiredViewAsType(source, R.id.no_winnings_txt, "field 'no_winnings_txt'", TextView.class);
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WinningHistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.winnings_holder = null;
        target.no_winnings_txt = null;
        target.loader_bar = null;
    }
}
