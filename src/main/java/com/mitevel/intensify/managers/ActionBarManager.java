/*
 * Wraps the support action bar of a MainActivity so callers can toggle its title and its home/up
 * button. Each getInstance call builds a new wrapper for the given activity and replaces the
 * static reference. For any other activity type the action bar stays null, and every toggle method
 * then does nothing.
 */
package com.mitevel.intensify.managers;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;

import com.mitevel.intensify.activity.main.MainActivity;

public class ActionBarManager {

    private static ActionBarManager instance;
    private Activity mActivity;
    private ActionBar actionBar;
    private static final String TAG = ActionBarManager.class.getSimpleName();

    private ActionBarManager(Activity activity) {


        if(activity instanceof MainActivity){
            actionBar = ((MainActivity) activity).getSupportActionBar();
            mActivity = activity;
        }


    }

    public static ActionBarManager getInstance(Activity activity) {

        // The previous instance is always discarded, so each call returns a wrapper bound to the
        // activity just passed; clear() only drops the static reference.
        instance = null;
        instance = new ActionBarManager(activity);

        return instance;
    }

    public static void clear() {
        instance = null;
    }


    public void hideTitle() {
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle(null);
        }
    }


    public void setHome() {
        if(actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public void hideHome() {
        if(actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }


}
