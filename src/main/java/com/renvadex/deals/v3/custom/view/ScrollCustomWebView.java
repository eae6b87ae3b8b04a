/*
 * WebView that also reports how far its content can scroll vertically.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollCustomWebView extends WebView {
    public ScrollCustomWebView(Context context) {
        super(context);
    }

    public ScrollCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollCustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public ScrollCustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Total content height minus the visible height gives the largest scrollY, e.g. 3000 - 1200 =
     * 1800; content shorter than the view gives a negative value.
     */
    public int getScrollMaxY() {
        return computeVerticalScrollRange() - getHeight();
    }
}
