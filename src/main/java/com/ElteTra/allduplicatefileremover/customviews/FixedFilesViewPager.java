/*
 * Extends ViewPager with one switch that, when off, makes it ignore all touch input while
 * setCurrentItem still works.
 */
package com.ElteTra.allduplicatefileremover.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swipes can be switched off, so that pages change only from code.
 */
public class FixedFilesViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public FixedFilesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off this returns false without calling super, so touches reach the child
        // views and no swipe begins.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
