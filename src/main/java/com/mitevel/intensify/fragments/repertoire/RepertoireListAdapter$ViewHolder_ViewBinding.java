/*
 * Binds the image and title views of a repertoire row into a RepertoireListAdapter.ViewHolder and
 * releases them again. The constructor fills the holder's fields from the row view, and unbind
 * clears them once.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Fills the ViewHolder fields from the row layout. ButterKnife.bind in the ViewHolder constructor
 * creates it.
 */
public class RepertoireListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RepertoireListAdapter.ViewHolder target;

  public RepertoireListAdapter$ViewHolder_ViewBinding(RepertoireListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no view with this id or the view is not of the given type, so a
    // layout change that drops the image fails when the holder is made.
    target.repertoire_image = Utils.findRequiredViewAsType(source, R.id.repertoire_image, "field 'repertoire_image'", ImageView.class);
    target.repertoire_title = Utils.findRequiredViewAsType(source, R.id.repertoire_title, "field 'repertoire_title'", TextView.class);
  }

  @Override
  public void unbind() {
    RepertoireListAdapter.ViewHolder target = this.target;
    // target is cleared just below, so a second unbind on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.repertoire_image = null;
    target.repertoire_title = null;
  }
}
