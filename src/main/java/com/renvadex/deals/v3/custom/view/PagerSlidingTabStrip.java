/*
 * Builds a row of text tabs from a ViewPager's adapter, marks the selected tab with color, bold
 * text and an underline, and scrolls it toward the middle. setViewPager must come after the pager
 * has its adapter; it registers an adapter observer and a page listener, then builds the tabs.
 * Page selection and tab clicks both end in setCurrentPosition, which stores the real position
 * that onDraw reads for the underline.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of tab titles for a ViewPager. With an InfinitePagerAdapter it shows one tab per
 * real page; positions given to the tab click listener and kept as the current position are real
 * positions, while page change callbacks are forwarded as the pager sends them.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#F43142");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    /**
     * The scroll view's only child, holding one TextView per real page.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabClickListener tabClickListener;
    private int currentPosition = 0;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The highlight moves before the delegate hears of the change.
            setCurrentPosition(toRealPosition(position));
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuilds only when the real count differs from the tab count, so a change of titles
            // alone doesn't rebuild the tabs.
            if (pager != null && pager.getAdapter() != null && tabsContainer.getChildCount() != getRealCount()) {
                notifyDataSetChanged();
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default, and the underline is drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        adapter.registerDataSetObserver(adapterObserver);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            tab.setSelected(i == position);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab where it can, e.g. tab left 400, tab width 100 and strip width 300
            // give scrollX 300, and early tabs clamp to 0. A position with no tab highlights
            // nothing and doesn't scroll.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    public void notifyDataSetChanged() {
        // Needs a pager set by setViewPager; old tabs are dropped and rebuilt from scratch.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 14 dp side padding and 15 sp text per tab; titles come from getPageTitle with the real
        // index.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < getRealCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        setCurrentPosition(toRealPosition(pager.getCurrentItem()));
    }

    private void selectTab(int position) {
        int current = pager.getCurrentItem();
        // Stays in the current lap of an infinite adapter. Current minus its real position is the
        // raw index of real page 0, and the tapped position is added to that, e.g. current 12 at
        // real 2 with tap 4 gives 14. With a plain adapter the result is just the tapped position.
        pager.setCurrentItem(current - toRealPosition(current) + position);
        // The click listener gets the real position after the pager has been told to move.
        if (tabClickListener != null) {
            tabClickListener.onTabClick(position);
        }
    }

    private int getRealCount() {
        PagerAdapter adapter = pager.getAdapter();
        return adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private int toRealPosition(int position) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter instanceof InfinitePagerAdapter) {
            // With no real pages this answers 0 without asking the adapter.
            return ((InfinitePagerAdapter) adapter).getRealCount() > 0 ? ((InfinitePagerAdapter) adapter).toRealPosition(position) : 0;
        }
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is in scrolled content coordinates, so the tab's left and right edges line up
        // with the tab as the strip scrolls.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // A 3 dp bar along the bottom edge under the current tab, e.g. 9 px at density 3.
            int height = (int) (3 * getResources().getDisplayMetrics().density);
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
