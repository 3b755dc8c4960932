/*
 * Binds the date, time, venue and book-button views of an event row into a
 * RepertoirePreviewEventsAdapter.ViewHolder and releases them again.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Fills the ViewHolder fields from the row layout. ButterKnife.bind in the ViewHolder constructor
 * creates it.
 */
public class RepertoirePreviewEventsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RepertoirePreviewEventsAdapter.ViewHolder target;

  public RepertoirePreviewEventsAdapter$ViewHolder_ViewBinding(RepertoirePreviewEventsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view is not a TextView, so the
    // failure shows when the holder is created.
    target.event_date = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'event_date'", TextView.class);
    target.event_time = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'event_time'", TextView.class);
    target.event_venue = Utils.findRequiredViewAsType(source, R.id.event_venue, "field 'event_venue'", TextView.class);
    target.event_book_btn = Utils.findRequiredViewAsType(source, R.id.event_book_btn, "field 'event_book_btn'", TextView.class);
  }

  @Override
  public void unbind() {
    RepertoirePreviewEventsAdapter.ViewHolder target = this.target;
    // target is cleared just below, so a second unbind on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.event_date = null;
    target.event_time = null;
    target.event_venue = null;
    target.event_book_btn = null;
  }
}
