/*
 * Scroller that scales the duration of every five-argument startScroll call by a settable factor,
 * so the caller can slow down or speed up scroll animations.
 */
package com.renvadex.deals.v3.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerCustomDuration extends Scroller {

    /**
     * The default of 1 leaves durations unchanged.
     */
    private double mScrollFactor  = 1;

    public ScrollerCustomDuration(Context context) {
        super(context);
    }

    public ScrollerCustomDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @SuppressLint("NewApi")
    public ScrollerCustomDuration(Context context, Interpolator interpolator, boolean flywheel) {

        super(context, interpolator, flywheel);

    }

    /**
     * Affects only scrolls started after this call.
     */
    public void setScrollDurationFactor(double scrollFactor) {

        mScrollFactor = scrollFactor;

    }



    @Override

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {

        // The scaled value is truncated by the cast: 250 ms with factor 2.0 gives 500, and 333
        // with 0.5 gives 166.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));

    }

}
