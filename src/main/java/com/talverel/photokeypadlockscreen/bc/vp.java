package com.talverel.photokeypadlockscreen.bc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The older lock screen's pager: a wallpaper behind its pages, and paging that can be switched
 * off (on the pattern page) so a swipe cannot leave it.
 */
public class vp extends ViewPager {
    private boolean pagingEnabled = true;

    public vp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set_max_pages(int maxPages) {
        setOffscreenPageLimit(maxPages);
    }

    public void setBackgroundAsset(int drawable) {
        setBackgroundResource(drawable);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
