/*
 * A time bar whose handle image can be dragged along a horizontal bar. The handle's left margin
 * stands for the position. Each drag applies the raw-X delta to the margin, clamps it, and calls
 * setPosition with maxTime * margin / bar width; updateView does the reverse when the position is
 * set from outside. evX carries the last pointer X between touch events. Below Android O the
 * HandleMotionListener is told on every touch event; from O on, it is told at most every 500 ms
 * while moving and always on release.
 */
package com.renvadex.review.movie;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Date;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.review.util.PhotoReviewUtils;
import com.renvadex.review.AppLogger;

public class DraggableTimeBar extends TimeBarBase
{
    /**
     * Its width is the span that maps the handle margin to time.
     */
    private LinearLayout bar;

    private ImageView handle;

    /**
     * 16 dp in pixels; the handle's margin never goes below this.
     */
    private int defaultMarginLeft;

    /**
     * 4 dp in pixels, added to the bar width when a drag passes the bar's right end.
     */
    private int addedMargin;


    public interface HandleMotionListener {
        public void onHandleMoved (DraggableTimeBar timeBar);
    }

    private HandleMotionListener listener;

    public DraggableTimeBar(Context context)
    {
        super(context);
        init();
    }

    public DraggableTimeBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init ()
    {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added with MATCH_PARENT params; the findViewById calls
        // below work only after addView.
        View view = inflater.inflate(LayoutIds.draggableTimeBar, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        bar = (LinearLayout)findViewById(ResourceIds.timeBar);
        handle = (ImageView)findViewById(ResourceIds.timeBarHandle);

        handle.setOnTouchListener(handleTouchListener);

        defaultMarginLeft = PhotoReviewUtils.dpToPx(getContext(), 16.0f);
        addedMargin = PhotoReviewUtils.dpToPx(getContext(), 4.0f);
    }

    public void setHandleMotionListener (HandleMotionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Last raw X seen, updated on each move so that dx is only the distance since the previous
     * event.
     */
    private float evX;

    /**
     * Time of the last listener call during a drag on Android O and later; it is set on
     * ACTION_DOWN. A MOVE with no earlier DOWN leaves it null, and the resulting exception is
     * caught and logged.
     */
    private Date oldTime;

    private OnTouchListener handleTouchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            try
            {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        // Raw screen X is used because the handle itself moves under the finger,
                        // so its view-relative X would drift.
                        evX = event.getRawX();
                    }
                    else if (event.getAction() == MotionEvent.ACTION_MOVE)
                    {
                        FrameLayout.LayoutParams lp;

                        float curX = event.getRawX();

                        float dx = curX - evX;

                        evX = curX;

                        lp = (FrameLayout.LayoutParams) handle.getLayoutParams();

                        // Example: margin 100, evX 300 and curX 310.4 give dx 10.4 and a new
                        // margin of 110.
                        lp.leftMargin += Math.round(dx);

                        // Below defaultMarginLeft the margin snaps to it. Above the bar width it
                        // becomes width + addedMargin, for example 608 for a 600 px bar with 8 px
                        // added. A margin exactly equal to the width is kept.
                        if (lp.leftMargin < defaultMarginLeft)
                        {
                            lp.leftMargin = defaultMarginLeft;
                        }
                        else if (lp.leftMargin > bar.getWidth())
                        {
                            lp.leftMargin = bar.getWidth() + addedMargin;
                        }

                        handle.setLayoutParams(lp);

                        // Example: maxTime 60000, margin 300 and bar width 600 give position
                        // 30000.
                        setPosition(getMaxTime() * lp.leftMargin / bar.getWidth());
                    }
                    // This sits outside the ACTION_MOVE branch, so DOWN, UP and any other action
                    // also notify.
                    if (listener != null) {
                        listener.onHandleMoved(DraggableTimeBar.this);
                    }
                }
                else
                {

                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        evX = event.getRawX();
                        // Starts the 500 ms window, so the first move notification comes at least
                        // 500 ms after the touch began.
                        oldTime = new Date();
                    }
                    else if (event.getAction() == MotionEvent.ACTION_MOVE)
                    {
                        FrameLayout.LayoutParams lp;
                        float curX = event.getRawX();

                        float dx = curX - evX;

                        evX = curX;

                        lp = (FrameLayout.LayoutParams) handle.getLayoutParams();

                        lp.leftMargin += Math.round(dx);

                        if (lp.leftMargin < defaultMarginLeft)
                        {
                            lp.leftMargin = defaultMarginLeft;
                        }
                        else if (lp.leftMargin > bar.getWidth())
                        {
                            lp.leftMargin = bar.getWidth() + addedMargin;
                        }

                        handle.setLayoutParams(lp);

                        setPosition(getMaxTime() * lp.leftMargin / bar.getWidth());

                        Date newTime = new Date();
                        // notify the listener at most once every 500 ms while dragging
                        if (newTime.getTime() - oldTime.getTime() >= 500)
                        {
                            oldTime = newTime;
                            if (listener != null) {
                                listener.onHandleMoved(DraggableTimeBar.this);
                            }
                        }
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // Applies the final delta and notifies regardless of the throttle, so the
                        // listener always sees where the handle was released.
                        FrameLayout.LayoutParams lp;
                        float curX = event.getRawX();

                        float dx = curX - evX;

                        evX = curX;

                        lp = (FrameLayout.LayoutParams) handle.getLayoutParams();

                        lp.leftMargin += Math.round(dx);

                        if (lp.leftMargin < defaultMarginLeft)
                        {
                            lp.leftMargin = defaultMarginLeft;
                        }
                        else if (lp.leftMargin > bar.getWidth())
                        {
                            lp.leftMargin = bar.getWidth() + addedMargin;
                        }

                        handle.setLayoutParams(lp);

                        setPosition(getMaxTime() * lp.leftMargin / bar.getWidth());

                        if (listener != null) {
                            listener.onHandleMoved(DraggableTimeBar.this);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                AppLogger.logError("DraggableTimeBar", e);
            }
            // Always true, so the handle consumes ACTION_DOWN and keeps receiving the MOVE and UP
            // events of the same gesture; exceptions are only logged.
            return true;
        }
    };

    @Override
    protected void updateView()
    {
        // No position can be mapped while maxTime is 0, and the division below would be by zero.
        if (getMaxTime() == 0)  return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) handle.getLayoutParams();
        // Example: bar width 600, position 15000 and maxTime 60000 give margin 150. Only the lower
        // clamp applies here.
        lp.leftMargin = Math.round((float) bar.getWidth() * getCurrentPosition() / getMaxTime());
        if (lp.leftMargin < defaultMarginLeft)
            lp.leftMargin = defaultMarginLeft;

        handle.setLayoutParams(lp);
        requestLayout();
    }
}
