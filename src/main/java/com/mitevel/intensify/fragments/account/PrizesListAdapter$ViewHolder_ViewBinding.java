/*
 * Binds a PrizesListAdapter.ViewHolder to its row view by finding each required view by id and
 * casting it to the field's type; unbind clears those fields again.
 */
package com.mitevel.intensify.fragments.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class PrizesListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrizesListAdapter.ViewHolder target;

  public PrizesListAdapter$ViewHolder_ViewBinding(PrizesListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    // The star field is looked up under the id imageView, matching the @BindView on that field in
    // the holder.
    target.star = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'star'", ImageView.class);
    target.claim = Utils.findRequiredViewAsType(source, R.id.claim, "field 'claim'", TextView.class);
  }

  @Override
  public void unbind() {
    PrizesListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared, so each
    // binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.points = null;
    target.star = null;
    target.claim = null;
  }
}
