/*
 * Shows one dot per adapter page of the attached ViewPager and fills the dot of the selected page.
 * setViewPager builds the dots from the adapter's page count at that moment. It also registers a
 * page listener that recolours the dots on each selection.
 */
package com.lanverix.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled.
 */
public class CircleIndicator extends LinearLayout {
    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching the listener from the previous pager stops that pager's page changes from
        // recolouring these dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        createDots();
        mViewPager.addOnPageChangeListener(mPageListener);
    }

    private void createDots() {
        removeAllViews();
        int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        // The dot diameter is 8 dp in pixels, with half of that as margin on each side. Example:
        // at density 2 that is 16 px dots set 16 px apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        selectDot(mViewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets a new oval every time, and the theme colour is read on each selection,
            // so a changed theme shows from the next page change. A position with no matching dot
            // leaves every dot grey.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.parseColor(CustomBackground.mThemeColor) : Color.LTGRAY);
            getChildAt(i).setBackground(circle);
        }
    }
}
