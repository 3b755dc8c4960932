/*
 * A ScrollView that zooms and pans its first child by setting the child's scale, pivot and
 * translation instead of scrolling it. Touch events go to a VersionedGestureDetector, whose inner
 * callback updates the shared scale, position and pivot fields and calls invalidate. onDraw then
 * copies those fields onto the child. onMeasure centres the child, and onLayout picks a starting
 * scale that fits the screen width.
 */
package com.mitevel.intensify.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mitevel.intensify.R;

public class ZoomView extends ScrollView {
    private static final String LOG_TAG = "ZoomView";

    public ZoomView(final Context context) {
        this(context, null, 0);
    }

    public ZoomView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        mDetector = VersionedGestureDetector.newInstance(this, context, new GestureCallback());
    }
     public void resetScaleFactor(){
        mScaleFactor = 1.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        // super is not called, so ScrollView's own scroll handling never sees these events; the
        // detector gets all of them.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count > 0) {
            View child = getChildAt(0);
            // This runs only after a scale gesture has left a pivot and the child is still below
            // the target scale. The gesture focus is mapped from parent size to child size, so
            // parent 1000, child 2000 and focus 250 give a pivot of 500. The translation changes
            // by (old - new) * (1 - scale), so moving the pivot does not make the content jump.
            if ((mPivotX != 0 || mPivotY != 0) && child.getScaleX() < mScaleFactor) {
                View parent = (View) getParent();
                float newPivotX = child.getWidth() * mPivotX / parent.getWidth();
                float newPivotY = child.getHeight() * mPivotY / parent.getHeight();
                float px = child.getPivotX();
                float py = child.getPivotY();
                mPosX = child.getTranslationX() + (px - newPivotX) * (1 - child.getScaleX());
                mPosY = child.getTranslationY() + (py - newPivotY) * (1 - child.getScaleY());
                child.setPivotX(newPivotX);
                child.setPivotY(newPivotY);
            }
            child.setScaleX(mScaleFactor);
            child.setScaleY(mScaleFactor);
            child.setTranslationX(mPosX);
            child.setTranslationY(mPosY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(0);
        View parent = (View) getParent();
        // The width is at least the parent's width. Otherwise it is the smaller of the child's
        // width and this view's own measured width.
        int finalSize = Math.max(parent.getMeasuredWidth(), Math.min(child.getMeasuredWidth(), getMeasuredWidth()));

        // This centres the child with a negative half of its overflow, in integer math: child 2000
        // and parent 1080 give -460. Each measure pass resets the offsets and discards any dragged
        // position.
        mPosX = (child.getMeasuredWidth() - parent.getMeasuredWidth()) * (-1) / 2;
        mPosY = (child.getMeasuredHeight() - parent.getMeasuredHeight()) * (-1) / 2;
        setMeasuredDimension(finalSize, getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        if (count == 1) {
            View child = getChildAt(0);
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (child.getMeasuredWidth() > width) {
                // The fit ratio is rounded to two decimals, reduced by 0.1, then clamped. Screen
                // 1080 and child 2000 give 0.54, then 0.44, then 0.5 after the minZoom clamp.
                float scale = Math.round((float) width / child.getMeasuredWidth() * 100) / 100f;
                scale = scale - 0.1f;
                scale = scale < minZoom ? minZoom : scale;
                scale = scale > maxZoom ? maxZoom : scale;
                mScaleFactor = scale;
            }
        }

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        // Returning false leaves events to the children, while the detector still sees them on the
        // way down.
        return false;
    }

    private class GestureCallback implements VersionedGestureDetector.OnGestureListener {
        @Override
        public void onDrag(float dx, float dy) {
            mPosX += dx;
            mPosY += dy;
            ZoomView sctView = ZoomView.this.findViewById(R.id.hallScroll);
            int availableWidth = sctView.getWidth();
            int availableHeight = sctView.getHeight();
            RelativeLayout container = ZoomView.this.findViewById(R.id.hallLayout);
            int containerWidth = container.getWidth();
            int containerHeight = container.getHeight();
            // This is half the extra size that scaling adds around the centre: scale 2 and width
            // 1000 give 500. It is removed before clamping and added back after, so the limits
            // apply to the scaled content's edge.
            float emptySpaceX = ((mScaleFactor - 1) / 2) * (containerWidth);
            float emptySpaceY = ((mScaleFactor - 1) / 2) * (containerHeight);
            mPosX -= emptySpaceX;
            mPosY -= emptySpaceY;
            float MinimumX = -1 * containerWidth;
            float MaximumX = availableWidth;
            float MinimumY = -1 * containerHeight;
            float MaximumY = availableHeight;

            // The limits keep the offset between -containerWidth * scale + 10 and availableWidth -
            // 10.
            if (mPosX < MinimumX * mScaleFactor + 10) {
                mPosX = MinimumX * mScaleFactor + 10;
            }

            if (mPosY < MinimumY * mScaleFactor + 10) {
                mPosY = MinimumY * mScaleFactor + 10;
            }

            if (mPosX > MaximumX - 10) {
                mPosX = MaximumX - 10;
            }

            if (mPosY > MaximumY - 10) {
                mPosY = MaximumY - 10;
            }


            //  restore the scale offset
            mPosX += emptySpaceX;
            mPosY += emptySpaceY;

            // Clearing the pivot makes the next onDraw skip its pivot step and apply the dragged
            // translation as it is.
            mPivotX = 0;
            mPivotY = 0;
            invalidate();
        }

        @Override
        public void onScale(float scaleFactor, float pivotX, float pivotY) {
            mScaleFactor *= scaleFactor;
            // The accumulated factor is clamped to [0.5, 3.0], so 2.5 * 1.5 = 3.75 becomes 3.0.
            mScaleFactor = Math.max(minZoom, Math.min(mScaleFactor, maxZoom));
            mPivotX = pivotX;
            mPivotY = pivotY;
            invalidate();
        }
    }
    private VersionedGestureDetector mDetector;
    /**
     * The scale starts at minZoom, while resetScaleFactor sets it to 1.0.
     */
    private float mScaleFactor = 0.5f;
    private static final float maxZoom = 3.0f;
    private static final float minZoom = 0.5f;
    private float mPosX;
    private float mPosY;
    private float mPivotX = 0;
    private float mPivotY = 0;
}
