package com.lanverix.utils;

/**
 * Type of WebHomeAdapter's mCommonFlipper field, which nothing assigns or uses; the banner rows
 * flip through AutoScrollViewPager instead.
 */
public class CommonViewFlipper {
}
