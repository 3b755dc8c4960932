/*
 * Wraps one activity's FragmentManager so that full-screen fragments can be swapped into a
 * container and earlier screens reached again by back-stack name. The tag of the screen last
 * requested is kept in activeFragment. setFragment pushes a replace transaction named by the tag,
 * and getFragmentFromBackStack pops back to the newest entry with that name. Subclasses therefore
 * try the pop first and push only when it returns false. An exception in either path is logged at
 * verbose level instead of thrown.
 */
package com.mitevel.intensify.fragments.handler;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.utils.LogUtil;

public class FragmentHandler {

    private static final String TAG = FragmentHandler.class.getSimpleName();
    private static FragmentHandler instance;
    private FragmentManager mFragmentManager;
    protected String activeFragment;

    public FragmentHandler(Activity activity) {
        mFragmentManager = activity.getFragmentManager();
    }

    /**
     * Created lazily; the activity passed on later calls is ignored until clear resets this field.
     */
    public static FragmentHandler getInstance(Activity activity) {
        if (instance == null) {
            instance = new FragmentHandler(activity);
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    protected void setFragment(Fragment fragment, String tag, int layout) {
        try {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            this.setActiveFragment(tag);
            if (fragment.isAdded()) {
                transaction.remove(fragment);
            }
            transaction.replace(layout, fragment, tag);
            // The back-stack entry is named by the fragment's tag, the name
            // getFragmentFromBackStack looks entries up by.
            transaction.addToBackStack(tag);
            transaction.commit();
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setFragment error: ", e);
        }
    }

    protected boolean getFragmentFromBackStack(String fragmentTag) {
        try {
            if (mFragmentManager != null) {
                this.setActiveFragment(fragmentTag);
                // With flags 0 this pops every entry above the newest one named fragmentTag and
                // keeps that entry, returning true only if something was popped. activeFragment is
                // set before the pop, so it holds the tag even when the call returns false.
                return mFragmentManager.popBackStackImmediate(fragmentTag, 0);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getFragmentFromBackStack error: ", e);
        }
        return false;
    }


    public String getActiveFragment() {
        return activeFragment;
    }

    public void setActiveFragment(String activeFragment) {
        this.activeFragment = activeFragment;
    }

}
