/*
 * Feeds each touch event first to a ScaleGestureDetector, which reports pinch zooms through its
 * listener, and then tracks one active pointer for drags. State is kept across events: the active
 * pointer id and its last position, from which each move's delta is taken. When the active finger
 * lifts, tracking moves to another pointer so the drag goes on without a jump.
 */
package com.mitevel.intensify.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns ZoomView's touch events into drags (the moved distance of the active pointer) and pinch
 * zooms (ScaleGestureDetector's factor and focus). No drag is reported while a pinch is running.
 */
public class VersionedGestureDetector {

    /**
     * Pointer ids are never negative, so -1 marks that no finger is being tracked.
     */
    private static final int INVALID_POINTER_ID = -1;
    private final OnGestureListener listener;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private float lastTouchX;
    private float lastTouchY;

    public interface OnGestureListener {
        void onDrag(float dx, float dy);

        void onScale(float scaleFactor, float pivotX, float pivotY);
    }

    private VersionedGestureDetector(Context context, OnGestureListener listener) {
        this.listener = listener;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, not to the start of the
                // pinch.
                VersionedGestureDetector.this.listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Only the context and the listener are used to build the detector.
     */
    public static VersionedGestureDetector newInstance(ZoomView view, Context context, OnGestureListener listener) {
        return new VersionedGestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event before the switch, so isInProgress below is up to
        // date for this event.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // findPointerIndex returns -1 when the id is not in this event, including
                // INVALID_POINTER_ID, and then the move is ignored.
                int index = ev.findPointerIndex(activePointerId);
                if (index >= 0) {
                    float x = ev.getX(index);
                    float y = ev.getY(index);
                    if (!scaleDetector.isInProgress()) {
                        // Delta since the previous event: moving from x 100 to 112 reports dx 12.
                        listener.onDrag(x - lastTouchX, y - lastTouchY);
                    }
                    // Updated even while a pinch runs, so the first drag after the pinch starts
                    // from the current position rather than jumping.
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the active pointer lifts, the other one takes over the drag.
                int upIndex = ev.getActionIndex();
                if (ev.getPointerId(upIndex) == activePointerId) {
                    // Picks the other of the first two pointers; with exactly two fingers that is
                    // the one still down.
                    int newIndex = upIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastTouchX = ev.getX(newIndex);
                    lastTouchY = ev.getY(newIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        // Always claims the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
