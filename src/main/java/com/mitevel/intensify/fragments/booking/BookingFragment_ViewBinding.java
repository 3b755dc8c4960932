/*
 * The constructor runs twenty required lookups against source and stores each view in a field of
 * BookingFragment; unbind nulls the same twenty fields. They span the loader bar, the zoomable
 * hall view, the date, time and venue texts, the section spinner, the seat legend, the hall
 * layout, the two hall containers, the non-numbered list, the event texts, the next button and the
 * scroll views. A view added to the fragment needs both a lookup here and a matching null in
 * unbind, or it stays set after unbind.
 */
package com.mitevel.intensify.fragments.booking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.mitevel.intensify.R;
import com.mitevel.intensify.utils.ZoomView;

/**
 * Copies the views of fragment_booking_event into the fragment's fields and clears them on unbind.
 */
public class BookingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind.
     */
    private BookingFragment target;

    /**
     * Each lookup throws if the id is absent from source or the view is not the stated class.
     */
    public BookingFragment_ViewBinding(BookingFragment target, View source) {
        this.target = target;

        // The quoted field name only feeds the exception message when the lookup fails.
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
        // ZoomView is the app's own class, so the view with this id in the layout must be a
        // ZoomView or a subclass for the type check to pass.
        target.hallScroll = Utils.findRequiredViewAsType(source, R.id.hallScroll, "field 'hallScroll'", ZoomView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.venueName = Utils.findRequiredViewAsType(source, R.id.venueName, "field 'venueName'", TextView.class);
        target.spSection = Utils.findRequiredViewAsType(source, R.id.spSection, "field 'spSection'", Spinner.class);
        // FlexboxLayout comes from the Google flexbox library, so the layout must use that class
        // for this id.
        target.seatLegend = Utils.findRequiredViewAsType(source, R.id.seatLegend, "field 'seatLegend'", FlexboxLayout.class);
        target.hallLayout = Utils.findRequiredViewAsType(source, R.id.hallLayout, "field 'hallLayout'", RelativeLayout.class);
        // Typed as the androidx RecyclerView to match the import; a view of any other RecyclerView
        // class would fail this check.
        target.non_numbered_list = Utils.findRequiredViewAsType(source, R.id.non_numbered_list, "field 'non_numbered_list'", RecyclerView.class);
        target.hall_non_numered_layout = Utils.findRequiredViewAsType(source, R.id.hall_non_numered_layout, "field 'hall_non_numered_layout'", LinearLayout.class);
        target.hall_numered_layout = Utils.findRequiredViewAsType(source, R.id.hall_numered_layout, "field 'hall_numered_layout'", LinearLayout.class);
        target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
        target.tvAvailableSeats = Utils.findRequiredViewAsType(source, R.id.tvAvailableSeats, "field 'tvAvailableSeats'", TextView.class);
        target.tvEventTitle = Utils.findRequiredViewAsType(source, R.id.tvEventTitle, "field 'tvEventTitle'", TextView.class);
        target.tvEventDetails = Utils.findRequiredViewAsType(source, R.id.tvEventDetails, "field 'tvEventDetails'", TextView.class);
        target.tvEventRestrictions = Utils.findRequiredViewAsType(source, R.id.tvEventRestrictions, "field 'tvEventRestrictions'", TextView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", TextView.class);
        target.eventDesc = Utils.findRequiredViewAsType(source, R.id.eventDesc, "field 'eventDesc'", LinearLayout.class);
        // Both scroll_main and hallScroll are bound, but only hallScroll is a ZoomView.
        target.scroll_main = Utils.findRequiredViewAsType(source, R.id.scroll_main, "field 'scroll_main'", ScrollView.class);
        target.section_layout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'section_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BookingFragment target = this.target;
        // A second call finds target already null and throws, so unbind runs once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field leaves the fragment holding no view of the destroyed layout.
        target.loader_bar = null;
        target.hallScroll = null;
        target.date = null;
        target.time = null;
        target.venueName = null;
        target.spSection = null;
        target.seatLegend = null;
        target.hallLayout = null;
        target.non_numbered_list = null;
        target.hall_non_numered_layout = null;
        target.hall_numered_layout = null;
        target.tvQuantity = null;
        target.tvAvailableSeats = null;
        target.tvEventTitle = null;
        target.tvEventDetails = null;
        target.tvEventRestrictions = null;
        target.btnNext = null;
        target.eventDesc = null;
        target.scroll_main = null;
        target.section_layout = null;
    }
}
