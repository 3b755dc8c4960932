/*
 * Fills the payment fragment's view fields from an inflated view hierarchy and empties them again
 * when the binding ends. The constructor does all lookups at once against source and keeps the
 * fragment as target; unbind reverses that, first dropping its own reference and then setting each
 * bound field back to null. The order of calls is fixed: construct once, then unbind at most once,
 * since a second unbind throws. Until unbind runs, both this object and the fragment hold
 * references to views taken from source.
 */
package com.mitevel.intensify.fragments.payment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Copies the views of fragment_payment into the fragment's fields and clears them on unbind.
 */
public class PaymentFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind and is null afterwards; that null is what
     * unbind tests to reject a repeat call.
     */
    private PaymentFragment target;

    /**
     * Each lookup throws if the id is absent from source or the view is not the stated class.
     */
    public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
        // Kept only so unbind can reach the same fragment later; the lookups below write through
        // the parameter, not this field.
        this.target = target;

        // The lookups run one after another, so if one throws, the fields assigned above it stay
        // set and those below it keep their old values; the constructor then fails and no binding
        // object is returned to unbind them.
        target.seatSpecification = Utils.findRequiredViewAsType(source, R.id.seatSpecification, "field 'seatSpecification'", TableLayout.class);
        target.totAmt = Utils.findRequiredViewAsType(source, R.id.totAmt, "field 'totAmt'", TextView.class);
        target.rtTotal = Utils.findRequiredViewAsType(source, R.id.rtTotal, "field 'rtTotal'", TextView.class);
        // Like every lookup here, this one is required, so the layout must contain this id even on
        // screens where the view is never shown.
        target.txtPaymentCounter = Utils.findRequiredViewAsType(source, R.id.txtPaymentCounter, "field 'txtPaymentCounter'", TextView.class);
        target.rtName = Utils.findRequiredViewAsType(source, R.id.rtName, "field 'rtName'", EditText.class);
        target.rtEmail = Utils.findRequiredViewAsType(source, R.id.rtEmail, "field 'rtEmail'", EditText.class);
        target.rtEmailConfirm = Utils.findRequiredViewAsType(source, R.id.rtEmailConfirm, "field 'rtEmailConfirm'", EditText.class);
        target.rtCardNumber = Utils.findRequiredViewAsType(source, R.id.rtCardNumber, "field 'rtCardNumber'", EditText.class);
        // rtExpires is bound as a TextView while the other card inputs are EditText, so code using
        // this field sees only TextView methods.
        target.rtExpires = Utils.findRequiredViewAsType(source, R.id.rtExpires, "field 'rtExpires'", TextView.class);
        target.rtCvv = Utils.findRequiredViewAsType(source, R.id.rtCvv, "field 'rtCvv'", EditText.class);
        target.rtZip = Utils.findRequiredViewAsType(source, R.id.rtZip, "field 'rtZip'", EditText.class);
        // The purchase button is bound as a TextView, so anything that handles its clicks works
        // through the View and TextView APIs.
        target.btnPurchaseTickets = Utils.findRequiredViewAsType(source, R.id.btnPurchaseTickets, "field 'btnPurchaseTickets'", TextView.class);
        // A second group of name, email and zip inputs, separate from the rt fields above; both
        // groups are looked up on every bind, so the layout must hold both whichever payment
        // method is in use.
        target.rtMercuryEmail = Utils.findRequiredViewAsType(source, R.id.rtMercuryEmail, "field 'rtMercuryEmail'", EditText.class);
        target.rtMercuryEmailConfirm = Utils.findRequiredViewAsType(source, R.id.rtMercuryEmailConfirm, "field 'rtMercuryEmailConfirm'", EditText.class);
        target.rtMercuryName = Utils.findRequiredViewAsType(source, R.id.rtMercuryName, "field 'rtMercuryName'", EditText.class);
        target.rtMercuryZip = Utils.findRequiredViewAsType(source, R.id.rtMercuryZip, "field 'rtMercuryZip'", EditText.class);
        target.mercuryDetailsLinear = Utils.findRequiredViewAsType(source, R.id.mercuryDetailsLinear, "field 'mercuryDetailsLinear'", LinearLayout.class);
        target.paymentConfirmationLinear = Utils.findRequiredViewAsType(source, R.id.paymentConfirmationLinear, "field 'paymentConfirmationLinear'", LinearLayout.class);
        // couponsList and ticketsList are androidx RecyclerViews, so each needs a layout manager
        // and an adapter set elsewhere before it shows any rows.
        target.couponsList = Utils.findRequiredViewAsType(source, R.id.couponsList, "field 'couponsList'", RecyclerView.class);
        target.eventDesc = Utils.findRequiredViewAsType(source, R.id.eventDesc, "field 'eventDesc'", LinearLayout.class);
        target.tvEventDetails = Utils.findRequiredViewAsType(source, R.id.tvEventDetails, "field 'tvEventDetails'", TextView.class);
        target.tvEventRestrictions = Utils.findRequiredViewAsType(source, R.id.tvEventRestrictions, "field 'tvEventRestrictions'", TextView.class);
        target.tvEventTitle = Utils.findRequiredViewAsType(source, R.id.tvEventTitle, "field 'tvEventTitle'", TextView.class);
        target.venueName = Utils.findRequiredViewAsType(source, R.id.venueName, "field 'venueName'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        // Bound as the androidx NestedScrollView, so the layout's view with this id must be that
        // class or a subclass of it, or the lookup throws.
        target.scroll_main = Utils.findRequiredViewAsType(source, R.id.scroll_main, "field 'scroll_main'", NestedScrollView.class);
        target.ticketsList = Utils.findRequiredViewAsType(source, R.id.ticketsList, "field 'ticketsList'", RecyclerView.class);
        target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.paymentMethod, "field 'paymentMethod'", TextView.class);
        target.payment_options_buttons_holder = Utils.findRequiredViewAsType(source, R.id.payment_options_buttons_holder, "field 'payment_options_buttons_holder'", LinearLayout.class);
        target.tvTotalDue = Utils.findRequiredViewAsType(source, R.id.tvTotalDue, "field 'tvTotalDue'", TextView.class);
        target.tvRedemption = Utils.findRequiredViewAsType(source, R.id.tvRedemption, "field 'tvRedemption'", TextView.class);
        target.tvRewards = Utils.findRequiredViewAsType(source, R.id.tvRewards, "field 'tvRewards'", TextView.class);
        target.vouchersLayout = Utils.findRequiredViewAsType(source, R.id.vouchersLayout, "field 'vouchersLayout'", LinearLayout.class);
        target.rewardsLinearLabel = Utils.findRequiredViewAsType(source, R.id.rewardsLinearLabel, "field 'rewardsLinearLabel'", LinearLayout.class);
        target.creditCardDetailsLinear = Utils.findRequiredViewAsType(source, R.id.creditCardDetailsLinear, "field 'creditCardDetailsLinear'", LinearLayout.class);
        target.paymentConfirmation = Utils.findRequiredViewAsType(source, R.id.paymentConfirmation, "field 'paymentConfirmation'", LinearLayout.class);
        target.tvTotalLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalLabel, "field 'tvTotalLabel'", TextView.class);
        // The fragment's inline progress bar.
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
        target.chkConfirmHolder = Utils.findRequiredViewAsType(source, R.id.chkConfirmHolder, "field 'chkConfirmHolder'", LinearLayout.class);
        // chkConfirm is the only CheckBox bound here; its checked state is read through this
        // field.
        target.chkConfirm = Utils.findRequiredViewAsType(source, R.id.chkConfirm, "field 'chkConfirm'", CheckBox.class);
        target.txtConfirm = Utils.findRequiredViewAsType(source, R.id.txtConfirm, "field 'txtConfirm'", TextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
        target.arrowCouponsImg = Utils.findRequiredViewAsType(source, R.id.arrowCouponsImg, "field 'arrowCouponsImg'", ImageView.class);
        target.imgInfoCoupons = Utils.findRequiredViewAsType(source, R.id.imgInfoCoupons, "field 'imgInfoCoupons'", ImageView.class);
        target.appCashLayout = Utils.findRequiredViewAsType(source, R.id.appCashLayout, "field 'appCashLayout'", LinearLayout.class);
        // appCashLayoutItem is the only RelativeLayout among the bound views, and its id must
        // match that class.
        target.appCashLayoutItem = Utils.findRequiredViewAsType(source, R.id.appCashLayoutItem, "field 'appCashLayoutItem'", RelativeLayout.class);
        target.arrowAppCashImg = Utils.findRequiredViewAsType(source, R.id.arrowAppCashImg, "field 'arrowAppCashImg'", ImageView.class);
        target.payNcgCashTitle = Utils.findRequiredViewAsType(source, R.id.payNcgCashTitle, "field 'payNcgCashTitle'", TextView.class);
        target.ncgCashMainTitle = Utils.findRequiredViewAsType(source, R.id.ncgCashMainTitle, "field 'ncgCashMainTitle'", TextView.class);
        // The one editable amount field in the app cash section.
        target.etNcgCashValue = Utils.findRequiredViewAsType(source, R.id.etNcgCashValue, "field 'etNcgCashValue'", EditText.class);
        target.priceTxt = Utils.findRequiredViewAsType(source, R.id.priceTxt, "field 'priceTxt'", TextView.class);
        // Last lookup; once it returns, every field that unbind clears has been assigned.
        target.imgInfoAppCash = Utils.findRequiredViewAsType(source, R.id.imgInfoAppCash, "field 'imgInfoAppCash'", ImageView.class);
    }

    /**
     * Implements Unbinder, so the fragment can release its views through that interface without
     * knowing this class.
     */
    @Override
    public void unbind() {
        // Copied into a local so the fields can still be cleared after this.target is set to null
        // below.
        PaymentFragment target = this.target;
        // A second call finds target already null and throws, so unbind runs once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields are cleared, so a repeat call is rejected by the check above.
        this.target = null;

        // Clears the same fields the constructor set, in the same order; after this each one is
        // null, so fragment code that runs later must not read them without a null check.
        target.seatSpecification = null;
        target.totAmt = null;
        target.rtTotal = null;
        target.txtPaymentCounter = null;
        target.rtName = null;
        target.rtEmail = null;
        target.rtEmailConfirm = null;
        target.rtCardNumber = null;
        target.rtExpires = null;
        target.rtCvv = null;
        target.rtZip = null;
        target.btnPurchaseTickets = null;
        target.rtMercuryEmail = null;
        target.rtMercuryEmailConfirm = null;
        target.rtMercuryName = null;
        target.rtMercuryZip = null;
        target.mercuryDetailsLinear = null;
        target.paymentConfirmationLinear = null;
        target.couponsList = null;
        target.eventDesc = null;
        target.tvEventDetails = null;
        target.tvEventRestrictions = null;
        target.tvEventTitle = null;
        target.venueName = null;
        target.date = null;
        target.time = null;
        target.scroll_main = null;
        target.ticketsList = null;
        target.paymentMethod = null;
        target.payment_options_buttons_holder = null;
        target.tvTotalDue = null;
        target.tvRedemption = null;
        target.tvRewards = null;
        target.vouchersLayout = null;
        target.rewardsLinearLabel = null;
        target.creditCardDetailsLinear = null;
        target.paymentConfirmation = null;
        target.tvTotalLabel = null;
        target.loader_bar = null;
        target.chkConfirmHolder = null;
        target.chkConfirm = null;
        target.txtConfirm = null;
        target.btnConfirm = null;
        target.arrowCouponsImg = null;
        target.imgInfoCoupons = null;
        target.appCashLayout = null;
        target.appCashLayoutItem = null;
        target.arrowAppCashImg = null;
        target.payNcgCashTitle = null;
        target.ncgCashMainTitle = null;
        target.etNcgCashValue = null;
        target.priceTxt = null;
        // Last field cleared; the fragment no longer holds any of the views from source.
        target.imgInfoAppCash = null;
    }
}
