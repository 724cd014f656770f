/*
 * Caches the four views of a full-width banner row (title, flipper, auto-scrolling pager and
 * circle indicator), each found once when the holder is created.
 */
package com.lanverix.holderviews;

import android.view.View;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.RecyclerViewHolders;
import com.lanverix.utils.AutoScrollViewPager;
import com.lanverix.utils.CircleIndicator;
import com.lanverix.utils.ViewFlipperIndicator;

public class FullBannerViewFlipper extends RecyclerViewHolders {
    public PlaceholderTextView mBannerTitle;
    public ViewFlipperIndicator mFullViewFlipper;
    public AutoScrollViewPager mViewPager;
    public CircleIndicator mIndicator;

    public FullBannerViewFlipper(View itemView) {
        super(itemView);

        // findViewById returns null when the inflated layout has no view with that id, so this
        // holder must be created with a layout that has all four ids.
        mBannerTitle = itemView.findViewById(R.id.slider_full_banner_name);
        mFullViewFlipper = itemView.findViewById(R.id.slider_view_flipper);
        mViewPager = itemView.findViewById(R.id.slider_view_pager);
        mIndicator = itemView.findViewById(R.id.indicator);
    }
}
