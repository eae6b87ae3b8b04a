/*
 * Holds a maximum time and a position, and redraws through the subclass's updateView after every
 * change to either.
 */
package com.renvadex.review.movie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bar that shows a position within a maximum time; subclasses draw it in updateView.
 */
public abstract class TimeBarBase extends LinearLayout {
    private long maxTime;
    private long position;

    public TimeBarBase(Context context) {
        super(context);
    }

    public TimeBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
        // Nothing is checked: the position can exceed maxTime or be negative, and both start at 0,
        // so updateView must cope with a maxTime of 0.
        updateView();
    }

    public long getCurrentPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
        // Called even when the value is unchanged; setting both fields one after the other redraws
        // twice.
        updateView();
    }

    protected abstract void updateView();
}
