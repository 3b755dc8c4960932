/*
 * Shows and hides the soft keyboard through InputMethodManager. It hides by the window token of
 * either the focused view or a given EditText.
 */
package com.mitevel.intensify.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mitevel.intensify.IntensifyApp;

public class KeyboardUtil {

    public static final String TAG = KeyboardUtil.class.getSimpleName();

    public static void closeKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide by, so the call does nothing.
        if(activity.getCurrentFocus()!=null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void closeKeyboardDialog(EditText editText, Activity activityContext) {
        if (editText != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard however it was shown. A null EditText makes the call a
            // no-op.
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void openKeyboard(){
        InputMethodManager imm = (InputMethodManager) IntensifyApp.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so if the keyboard is already up this call may
        // hide it rather than open it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
