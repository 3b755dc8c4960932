/*
 * Binds fragment_account's views to AccountFragment. The constructor runs when the fragment is
 * bound to its root view: it looks up eleven views by id and writes them into the fragment's
 * fields, which the fragment may use only after that. unbind nulls the same eleven fields and
 * drops the target, ending the binding.
 */
package com.mitevel.intensify.fragments.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Copies the views of fragment_account into the fragment's fields and clears them on unbind.
 */
public class AccountFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind uses it as the marker that they were already
     * cleared.
     */
    private AccountFragment target;

    /**
     * Each lookup throws if the id is absent from source or the view is not the stated class.
     */
    public AccountFragment_ViewBinding(AccountFragment target, View source) {
        this.target = target;

        // The quoted field description only appears in the exception message when the lookup
        // fails.
        target.prizesLayout = Utils.findRequiredViewAsType(source, R.id.prizesLayout, "field 'prizesLayout'", RelativeLayout.class);
        target.ivBarcode = Utils.findRequiredViewAsType(source, R.id.barcode, "field 'ivBarcode'", ImageView.class);
        target.tvBarcode = Utils.findRequiredViewAsType(source, R.id.barcodeText, "field 'tvBarcode'", TextView.class);
        target.btnProfileSettings = Utils.findRequiredViewAsType(source, R.id.btnProfileSettings, "field 'btnProfileSettings'", LinearLayout.class);
        target.btnBookingHistory = Utils.findRequiredViewAsType(source, R.id.btnBookingHistory, "field 'btnBookingHistory'", LinearLayout.class);
        target.btnGiftCard = Utils.findRequiredViewAsType(source, R.id.btnGiftCard, "field 'btnGiftCard'", LinearLayout.class);
        target.profile_txt = Utils.findRequiredViewAsType(source, R.id.profile_txt, "field 'profile_txt'", TextView.class);
        target.btnWinningHistory = Utils.findRequiredViewAsType(source, R.id.btnWinningHistory, "field 'btnWinningHistory'", LinearLayout.class);
        target.claim_prices_list = Utils.findRequiredViewAsType(source, R.id.claim_prices_list, "field 'claim_prices_list'", RecyclerView.class);
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
        target.promotions_holder = Utils.findRequiredViewAsType(source, R.id.promotions_holder, "field 'promotions_holder'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AccountFragment target = this.target;
        // A second call finds target already null and throws, so unbind runs once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared.
        this.target = null;

        // Nulling the fields stops the fragment from keeping views after its view is destroyed.
        target.prizesLayout = null;
        target.ivBarcode = null;
        target.tvBarcode = null;
        target.btnProfileSettings = null;
        target.btnBookingHistory = null;
        target.btnGiftCard = null;
        target.profile_txt = null;
        target.btnWinningHistory = null;
        target.claim_prices_list = null;
        target.loader_bar = null;
        target.promotions_holder = null;
    }
}
