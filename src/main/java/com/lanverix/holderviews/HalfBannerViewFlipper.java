/*
 * Caches the views of a half-width banner row. It uses the same flipper, pager and indicator ids
 * as the full banner holder, but a title id of its own.
 */
package com.lanverix.holderviews;

import android.view.View;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.adapters.RecyclerViewHolders;
import com.lanverix.utils.AutoScrollViewPager;
import com.lanverix.utils.CircleIndicator;
import com.lanverix.utils.ViewFlipperIndicator;

public class HalfBannerViewFlipper extends RecyclerViewHolders {
    public PlaceholderTextView mBannerTitle;
    public ViewFlipperIndicator mSmallViewFlipper;
    public AutoScrollViewPager mViewPager;
    public CircleIndicator mIndicator;

    public HalfBannerViewFlipper(View itemView) {
        super(itemView);

        mBannerTitle = itemView.findViewById(R.id.slider_half_banner_name);
        // This holder keeps that flipper id under mSmallViewFlipper, while the full banner holder
        // keeps the same id under mFullViewFlipper.
        mSmallViewFlipper = itemView.findViewById(R.id.slider_view_flipper);
        mViewPager = itemView.findViewById(R.id.slider_view_pager);
        mIndicator = itemView.findViewById(R.id.indicator);
    }
}
