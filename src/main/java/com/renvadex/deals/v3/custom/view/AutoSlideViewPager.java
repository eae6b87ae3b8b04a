/*
 * ViewPager that steps to the next page every three seconds while auto sliding is on and scrolls
 * more slowly than a plain pager. One runnable posted on the view does the stepping and posts
 * itself again. setAutoScrolling, touches and window attach and detach remove and repost it, so
 * only one chain is pending. Page changes reach the callback as real positions, with a flag that
 * tells timer moves from user moves.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.util.LogUtil;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page on a timer while auto sliding is on. A touch pauses the
 * timer until the finger is lifted.
 */
public class AutoSlideViewPager extends ViewPager {

    public interface OnPageChangeCallback {
        void onPageChanged(int position, boolean auto);
    }

    private static final long SLIDE_INTERVAL = 3000;

    private boolean autoSlide = false;
    /**
     * True only while the timer calls setCurrentItem, whose onPageSelected runs inside that call,
     * so the callback can report the move as automatic.
     */
    private boolean autoMove = false;
    private OnPageChangeCallback pageChangeCb;

    private final Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // With auto sliding off, no adapter or fewer than two pages, the runnable ends without
            // reposting, which stops the chain.
            if (autoSlide && getAdapter() != null && getAdapter().getCount() > 1) {
                autoMove = true;
                // Wraps to the first page, e.g. with 5 pages the move goes from page 4 to page 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
                autoMove = false;
                postDelayed(this, SLIDE_INTERVAL);
            }
        }
    };

    public AutoSlideViewPager(Context context) {
        super(context);
        init(context);
    }

    public AutoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        try {
            // Swaps ViewPager's private scroller for one with doubled scroll duration; if the
            // field can't be reached, the default scroller stays and the error is logged.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            ScrollerCustomDuration customScroller = new ScrollerCustomDuration(context, new DecelerateInterpolator());
            customScroller.setScrollDurationFactor(2);
            scroller.set(this, customScroller);
        } catch (Exception e) {
            LogUtil.logException("AutoSlideViewPager", e);
        }
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeCb != null) {
                    // Infinite adapters report raw positions, so they are mapped to real ones
                    // first.
                    int realPosition = getAdapter() instanceof InfinitePagerAdapter
                            ? ((InfinitePagerAdapter) getAdapter()).toRealPosition(position) : position;
                    pageChangeCb.onPageChanged(realPosition, autoMove);
                }
            }
        });
    }

    public boolean isAutoSlide() {
        return autoSlide;
    }

    public void setAutoScrolling(boolean autoScrolling) {
        autoSlide = autoScrolling;
        // Any pending step is removed before posting, so repeated calls never start a second
        // chain.
        removeCallbacks(slideRunnable);
        if (autoScrolling) {
            postDelayed(slideRunnable, SLIDE_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        setAutoScrolling(false);
    }

    public void setOnPageChangeCb(OnPageChangeCallback cb) {
        this.pageChangeCb = cb;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoSlide) {
            int action = ev.getActionMasked();
            // A touch cancels the pending step, and lifting the finger or a cancel restarts a full
            // interval.
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(slideRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(slideRunnable);
                postDelayed(slideRunnable, SLIDE_INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // No step runs while the view is detached; onAttachedToWindow restarts the timer if auto
        // sliding is still on.
        removeCallbacks(slideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoSlide) {
            removeCallbacks(slideRunnable);
            postDelayed(slideRunnable, SLIDE_INTERVAL);
        }
    }
}
