/*
 * ScrollView subclass with pass-through constructors and nothing added, so it behaves as a plain
 * ScrollView.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Base ScrollView of the product detail scroll view.
 */
public class CustomParallaxScrollView extends ScrollView {

    public CustomParallaxScrollView(Context context) {
        super(context);
    }

    public CustomParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
