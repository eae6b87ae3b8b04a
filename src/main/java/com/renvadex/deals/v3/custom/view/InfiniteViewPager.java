/*
 * ViewPager subclass with pass-through constructors and no behaviour of its own, plus an empty
 * nested PagerItem base class.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for an InfinitePagerAdapter.
 */
public class InfiniteViewPager extends ViewPager {

    /** Base of the items paged by an infinite pager. */
    public static class PagerItem {
    }

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
