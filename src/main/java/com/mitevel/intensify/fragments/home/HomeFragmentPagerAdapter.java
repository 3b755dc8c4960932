/*
 * Supplies the two tabs of the home pager: position 0 creates a repertoire fragment and position 1
 * a soon fragment, with titles from string resources. Each time getItem creates a page, it records
 * that page's tag as the active fragment on the shared FragmentSetter.
 */
package com.mitevel.intensify.fragments.home;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.mitevel.intensify.R;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.fragments.soon.SoonFragment;

public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = HomeFragmentPagerAdapter.class.getSimpleName();

    /**
     * Must equal the number of cases in getItem and getPageTitle; a position past 1 gets null from
     * both.
     */
    private static int PAGE_COUNT = 2;
    private Activity activity;

    public HomeFragmentPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The activity only matters if no FragmentSetter exists yet.
                FragmentSetter.getInstance(this.activity).setActiveFragment(RepertoireFragment.TAG);
                return RepertoireFragment.newInstance();
            case 1:
                FragmentSetter.getInstance(this.activity).setActiveFragment(SoonFragment.TAG);
                return SoonFragment.newInstance();
        }
        return null;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return this.activity.getString(R.string.tab2_text);
            case 1:
                return this.activity.getString(R.string.tab3_text);
        }
        return null;
    }
}
