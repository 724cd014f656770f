/*
 * WebView that asks its parents not to intercept each touch event it receives, so a scrolling
 * container around it does not take over swipes meant for the page.
 */
package com.lanverix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {

    public TouchyWebView(Context context) {
        super(context);
    }

    public TouchyWebView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public TouchyWebView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(motionevent);
    }
}
