/*
 * Adds the shared press overlay to a frame layout. Each touch is handed to a TouchEffectCore
 * before the framework updates the pressed state, and state changes start or release the press.
 * Every draw paints the overlay over the children and asks for another frame while the core is
 * animating.
 */
package com.renvadex.toucheffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchEffectFrameLayout extends FrameLayout {

    public TouchEffectCore tc;

    public TouchEffectFrameLayout(Context context) {
        super(context);
        tc = new TouchEffectCore();
    }

    public TouchEffectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tc = new TouchEffectCore();
        tc.loadAttributes(this, context, attrs);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        tc.drawEffect(canvas);
        if(tc.animating) invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Guards a call made from the superclass constructor, which runs before tc is assigned.
        if (tc == null) return;
        int[] states = getDrawableState();
        for(int x = 0; x < states.length; x++) {
            if(states[x] == android.R.attr.state_pressed) {
                tc.startPress(this);
                invalidate();
                // Returning skips release, so only a drawable state without state_pressed ends the
                // press.
                return;
            }
        }
        tc.release();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before super, because super sets the pressed state, which reaches startPress and
        // reads this size.
        tc.setTouchInfo(event, getWidth(), getHeight());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }
}
