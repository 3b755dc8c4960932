package com.mitevel.intensify.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Copies the toolbar, title and bottom menu views of activity_main into the activity's fields and
 * clears them on unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Binds against the window's decor view, so setContentView must run before this constructor.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is absent from source or the view is not the stated class.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.gifts_menu_item_btn = Utils.findRequiredViewAsType(source, R.id.gifts_menu_item_btn, "field 'gifts_menu_item_btn'", Button.class);
        target.home_menu_item_btn = Utils.findRequiredViewAsType(source, R.id.home_menu_item_btn, "field 'home_menu_item_btn'", Button.class);
        target.profile_menu_item_btn = Utils.findRequiredViewAsType(source, R.id.profile_menu_item_btn, "field 'profile_menu_item_btn'", Button.class);
        target.settings_menu_item_btn = Utils.findRequiredViewAsType(source, R.id.settings_menu_item_btn, "field 'settings_menu_item_btn'", Button.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second call finds target already null and throws, so unbind runs once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.gifts_menu_item_btn = null;
        target.home_menu_item_btn = null;
        target.profile_menu_item_btn = null;
        target.settings_menu_item_btn = null;
        target.toolbar = null;
        target.title_layout = null;
    }
}
