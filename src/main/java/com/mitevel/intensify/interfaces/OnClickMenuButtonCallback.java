package com.mitevel.intensify.interfaces;

import com.mitevel.intensify.activity.main.MainActivity;

/**
 * Lets a screen highlight its tab in the host activity's bottom menu.
 */
public interface OnClickMenuButtonCallback {
    void setMenuButton(MainActivity.BOTTOM_MENU menu);
}
