/*
 * Renders a show's Event list as RecyclerView rows: formatted date, formatted time, venue and a
 * book button. onBindViewHolder formats the date with DatetimeManager and the time with two
 * SimpleDateFormat instances. It decides the button's visibility and forwards a button tap to the
 * onClickCallback the owner supplied. The list is the owner's own, read on every bind and count.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.managers.DatetimeManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lists a show's events in the order given: date and time in the phone's formats, and the venue.
 * The book button shows when the event books on the web or booking is enabled, and passes the
 * event to the callback.
 */
public class RepertoirePreviewEventsAdapter extends RecyclerView.Adapter<RepertoirePreviewEventsAdapter.ViewHolder> {
    public static final String TAG = RepertoirePreviewEventsAdapter.class.getSimpleName();
    private Activity activity;
    private List<Event> items;
    /**
     * Must be non-null, because the book button's listener calls it without a check.
     */
    private onClickCallback onClickCallback;

    public interface onClickCallback {
        void onBookClick(Event event);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.event_date)
        TextView event_date;
        @BindView(R.id.event_time)
        TextView event_time;
        @BindView(R.id.event_venue)
        TextView event_venue;
        @BindView(R.id.event_book_btn)
        TextView event_book_btn;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public RepertoirePreviewEventsAdapter(List<Event> results, final Activity mActivity, final onClickCallback onClickCallback) {
        items = results;
        activity = mActivity;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_repertoire_preview_event_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Event event = items.get(position);
        holder.event_date.setText(DatetimeManager.getStringJustDate(event.getEvent_date(), PhoneManager.getPhoneDateFormat(activity)));
        try {
            // The server time is HH:mm:ss; an unreadable one is shown as it came.
            SimpleDateFormat serverTime = new SimpleDateFormat(AppData.INPUT_TIME, Utility.getCurrentLocale());
            SimpleDateFormat phoneTime = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(activity), Utility.getCurrentLocale());
            // Example: if the phone format is h:mm a, 19:30:00 is parsed and then printed as 7:30
            // PM. Both formatters are made afresh on each bind with the current locale.
            holder.event_time.setText(phoneTime.format(serverTime.parse(event.getEvent_time())));
        } catch (ParseException e) {
            holder.event_time.setText(event.getEvent_time());
        }
        holder.event_venue.setText(event.getVenue_name());
        // A null or empty booking url means the event has no web booking.
        boolean isWebBooking = event.getBooking_url() != null && !event.getBooking_url().isEmpty();
        // Visibility is set both ways on every bind, so a recycled row never keeps another event's
        // state. The in-app case depends only on Utility.isBookingEnabled.
        holder.event_book_btn.setVisibility(isWebBooking || Utility.isBookingEnabled() ? View.VISIBLE : View.GONE);
        // Attached even when the button is GONE, where it cannot be tapped.
        // RepertoirePreviewFragment's bookEvent then chooses web or in-app booking.
        holder.event_book_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCallback.onBookClick(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
