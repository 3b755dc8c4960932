package com.rw.keyboardlistener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the keyboard listener library (not the real library): watches the activity's
 * content view and reports the soft keyboard as shown when the window's visible height is more
 * than 100 dp short of the root view's height, hidden otherwise. Each change is reported once.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private final View root;
    private final SoftKeyboardToggleListener listener;
    private final float density;
    private Boolean lastVisible = null;

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        this.root = activity.findViewById(android.R.id.content);
        this.listener = listener;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        if (activity == null || listener == null) return;
        KeyboardUtils utils = new KeyboardUtils(activity, listener);
        if (utils.root != null) utils.root.getViewTreeObserver().addOnGlobalLayoutListener(utils);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int hidden = root.getRootView().getHeight() - visible.height();
        boolean isVisible = hidden > 100 * density;
        if (lastVisible == null || lastVisible != isVisible) {
            lastVisible = isVisible;
            listener.onToggleSoftKeyboard(isVisible);
        }
    }
}
