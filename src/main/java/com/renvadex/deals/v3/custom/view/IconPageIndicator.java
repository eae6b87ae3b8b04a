/*
 * Draws one dot per real page of a ViewPager and repaints the dots when the pager selects a page.
 * setViewPager hooks a page listener and builds the dots. No adapter observer is registered, so
 * the dot count changes only when notifyDataSetChanged is called.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one per real page of the pager; the dot of the current page is highlighted.
 */
public class IconPageIndicator extends LinearLayout {

    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }
    };

    public IconPageIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * The old pager's listener is removed first, so only the new pager moves the dots; the
     * argument must not be null.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        // Leaves the row empty when the pager or its adapter is missing.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // 6 dp dots with half that as the margin on each side, e.g. 12 px dots and 6 px margins at
        // density 2.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getRealCount(); i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        selectDot(viewPager.getCurrentItem());
    }

    private int getRealCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private void selectDot(int position) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Folds raw positions onto the dots, e.g. position 7 with 3 dots selects dot 1.
        int selected = position % count;
        for (int i = 0; i < count; i++) {
            // Each dot gets a fresh oval drawable on every selection.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
            getChildAt(i).setBackground(shape);
        }
    }
}
