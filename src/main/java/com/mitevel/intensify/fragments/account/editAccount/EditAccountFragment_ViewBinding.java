/*
 * Binds the edit-account fragment's widgets with ButterKnife's Unbinder contract. The constructor
 * looks up each view id in the given root view and assigns it, cast to the expected type, to the
 * fragment field of the same name. unbind clears those fields again and may run only once per
 * binding.
 */
package com.mitevel.intensify.fragments.account.editAccount;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class EditAccountFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, where setting it to null marks the binding as cleared.
   */
  private EditAccountFragment target;

  public EditAccountFragment_ViewBinding(EditAccountFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has another type, so the layout must contain all sixteen ids.
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.edName = Utils.findRequiredViewAsType(source, R.id.edName, "field 'edName'", EditText.class);
    target.edSurname = Utils.findRequiredViewAsType(source, R.id.edSurname, "field 'edSurname'", EditText.class);
    target.spnGender = Utils.findRequiredViewAsType(source, R.id.spnGender, "field 'spnGender'", Spinner.class);
    target.edBirthday = Utils.findRequiredViewAsType(source, R.id.edBirthday, "field 'edBirthday'", EditText.class);
    target.spnLanguage = Utils.findRequiredViewAsType(source, R.id.spnLanguage, "field 'spnLanguage'", Spinner.class);
    target.edPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edPhoneNumber, "field 'edPhoneNumber'", EditText.class);
    // The save buttons and the logout entry are bound as TextViews, so any view that is a TextView
    // or a subclass of it satisfies the type check.
    target.btnSaveDetails = Utils.findRequiredViewAsType(source, R.id.btnSaveDetails, "field 'btnSaveDetails'", TextView.class);
    target.changePassContainer = Utils.findRequiredViewAsType(source, R.id.changePassContainer, "field 'changePassContainer'", LinearLayout.class);
    target.edOldPassword = Utils.findRequiredViewAsType(source, R.id.edOldPassword, "field 'edOldPassword'", EditText.class);
    target.edNewPassword = Utils.findRequiredViewAsType(source, R.id.edNewPassword, "field 'edNewPassword'", EditText.class);
    target.edRepeatPassword = Utils.findRequiredViewAsType(source, R.id.edRepeatPassword, "field 'edRepeatPassword'", EditText.class);
    target.btnSavePass = Utils.findRequiredViewAsType(source, R.id.btnSavePass, "field 'btnSavePass'", TextView.class);
    target.notificationsContainer = Utils.findRequiredViewAsType(source, R.id.notificationsContainer, "field 'notificationsContainer'", LinearLayout.class);
    target.llCheckBoxes = Utils.findRequiredViewAsType(source, R.id.llCheckBoxes, "field 'llCheckBoxes'", LinearLayout.class);
    target.logout_tv = Utils.findRequiredViewAsType(source, R.id.logout_tv, "field 'logout_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    EditAccountFragment target = this.target;
    // A second unbind call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding counts as released even if a later
    // assignment were to fail.
    this.target = null;

    // Nulling every bound field stops the fragment from holding onto a destroyed view hierarchy;
    // this list must stay in step with the constructor's assignments.
    target.loader_bar = null;
    target.edName = null;
    target.edSurname = null;
    target.spnGender = null;
    target.edBirthday = null;
    target.spnLanguage = null;
    target.edPhoneNumber = null;
    target.btnSaveDetails = null;
    target.changePassContainer = null;
    target.edOldPassword = null;
    target.edNewPassword = null;
    target.edRepeatPassword = null;
    target.btnSavePass = null;
    target.notificationsContainer = null;
    target.llCheckBoxes = null;
    target.logout_tv = null;
  }
}
