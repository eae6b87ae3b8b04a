/*
 * Adds the shared press overlay to a linear layout, with a TouchEffectCore holding the press
 * state. Touches are recorded before the framework updates the pressed state, and state changes
 * start or release the press. Every draw paints the overlay over the children. The view's
 * clickable flag is mirrored into the core so that the overlay follows it.
 */
package com.renvadex.toucheffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchEffectLinearLayout extends LinearLayout {

    public TouchEffectCore tc;

    public TouchEffectLinearLayout(Context context) {
        super(context);
        tc = new TouchEffectCore();
    }

    public TouchEffectLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tc = new TouchEffectCore();
        tc.loadAttributes(this, context, attrs);

    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // A later call overrides the clickable attribute read from XML; passing false stops the
        // overlay from appearing on press.
        tc.clickable = clickable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        tc.drawEffect(canvas);
        // animating stays true for the whole press and fade, so this requests a frame on every
        // draw until the fade ends.
        if(tc.animating) invalidate();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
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
}
