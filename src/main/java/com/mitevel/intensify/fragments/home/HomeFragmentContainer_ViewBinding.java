/*
 * Looks up the two views of HomeFragmentContainer by id and assigns them to its fields, failing if
 * either view is missing or of another type. unbind sets both fields back to null.
 */
package com.mitevel.intensify.fragments.home;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.mitevel.intensify.R;

public class HomeFragmentContainer_ViewBinding implements Unbinder {
    private HomeFragmentContainer target;

    public HomeFragmentContainer_ViewBinding(HomeFragmentContainer target, View source) {
        this.target = target;

        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        HomeFragmentContainer target = this.target;
        // unbind works once per binding; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tablayout = null;
        target.pager = null;
    }
}
