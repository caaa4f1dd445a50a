/*
 * A ViewPager whose swiping can be switched off by a layout attribute or at runtime. While
 * swipeEnabled is false, touch interception, touch handling and horizontal-scroll queries all
 * return false, so the pager neither consumes drags nor reports that it can scroll. Page changes
 * made in code are not overridden here.
 */
package agi.framework.views;

import app.instrument.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AGIViewPager extends ViewPager {

    protected boolean swipeEnabled;

    public AGIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a =  context.getTheme().obtainStyledAttributes(attrs, ResourceIds.AGIViewPager, 0, 0);

        try {
            // Index 0 of the styled array; the default true keeps swiping on when the attribute is
            // absent.
            swipeEnabled = a.getBoolean(0, true);
        } finally {
            a.recycle();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {

        // Returning false also tells parents and nested scrolling that this pager cannot scroll
        // either way.
        if(swipeEnabled) {
            return super.canScrollHorizontally(direction);
        }
        return false;
    }

    public boolean getSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if(swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(swipeEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setSwipeEnabled(boolean enabled) {
        // Takes effect on the next touch event; nothing is redrawn.
        swipeEnabled = enabled;
    }
}
