package com.lanverix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame of a home banner row that holds its pager and page indicator.
 */
public class ViewFlipperIndicator extends RelativeLayout {

    public ViewFlipperIndicator(Context context) {
        super(context);
    }

    /**
     * The layout inflater uses this constructor when the view is declared in XML.
     */
    public ViewFlipperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
