/*
 * Pages a ViewPager forward on a timer. One Runnable, posted to a main-thread Handler, moves one
 * page and then reposts itself every mInterval milliseconds for as long as mAutoScroll stays true.
 * startAutoScroll arms the timer and setInterval re-arms it. Detaching from the window cancels it
 * and attaching re-arms it, and the flag is kept across both.
 */
package com.lanverix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves to the next page every interval while auto scroll is on. With cycle on,
 * the page after the last one is the first one.
 */
public class AutoScrollViewPager extends ViewPager {
    private long mInterval = 5000;
    private boolean mCycle = true;
    private boolean mAutoScroll = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The task reposts itself even when it does not move, so with cycle off the pager stays on the
     * last page while the timer keeps running. Example: with 3 pages on page 2, next is 3, which
     * is out of range, so with cycle on it jumps to page 0 without animation.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScroll) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next >= count) {
                    if (mCycle) {
                        setCurrentItem(0, false);
                    }
                } else {
                    setCurrentItem(next, true);
                }
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing any queued run first keeps at most one task pending, so repeated calls restart
        // the countdown instead of adding a second timer.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void setInterval(long interval) {
        mInterval = interval;
        if (mAutoScroll) {
            startAutoScroll();
        }
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll();
        }
    }
}
