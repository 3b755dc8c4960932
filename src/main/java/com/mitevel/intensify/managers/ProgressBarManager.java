/*
 * Manages a modal spinner dialog for the activity given at construction. Each display call creates
 * a new indeterminate, non-cancelable dialog and keeps only the latest one. setMessage,
 * isAlreadyDisplayed and dismissProgressDialog act on that latest dialog, and exceptions are
 * logged instead of thrown.
 */
package com.mitevel.intensify.managers;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.utils.LogUtil;

public class ProgressBarManager {

    private static final String TAG = ProgressBarManager.class.getSimpleName();
    private ProgressDialog progressDialog;
    private Activity activity;

    public ProgressBarManager(Activity activity) {
        this.activity = activity;
    }

    public void displayProgressDialogMessage(String message) {
        try {
            // The reference is dropped first, so with a null activity the field stays null and
            // later calls treat the dialog as absent.
            progressDialog = null;

            if (activity != null) {
                progressDialog = new ProgressDialog(activity, R.style.Dialog_Alert);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                // Because the dialog is not cancelable, the back key does not close it;
                // dismissProgressDialog does.
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(1, TAG, "displayProgressDialogMessage " + e.getMessage(), e);
        }
    }

    public void setMessage(String message) {
        if (progressDialog != null)
            progressDialog.setMessage(message);
    }

    public boolean isAlreadyDisplayed() {
        try {
            // Before any display the field is null; the resulting exception is logged and reported
            // as false.
            return progressDialog.isShowing();
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(1, TAG, "isAlreadyDisplayed " + e.getMessage(), e);
            return false;
        }
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(1, TAG, "dismissProgressDialog " + e.getMessage(), e);
        }
    }
}
