/*
 * Adds the shared press overlay to a relative layout. Touches are recorded in a TouchEffectCore
 * before the framework updates the pressed state. Drawable-state changes then start or release the
 * press, and each draw paints the overlay above the children. While the core is animating, every
 * draw schedules the next one, so the fade after release runs to the end.
 */
package com.renvadex.toucheffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchEffectRelativeLayout extends RelativeLayout {

    public TouchEffectCore tc;

    public TouchEffectRelativeLayout(Context context) {
        super(context);
        tc = new TouchEffectCore();
    }

    public TouchEffectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tc = new TouchEffectCore();
        tc.loadAttributes(this, context, attrs);

    }

    public TouchEffectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tc = new TouchEffectCore();
        // Attributes are loaded after super, so the view's own background and drawable state
        // already exist when the core builds state lists from them.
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
                // Returning skips release, so only a drawable state without state_pressed ends the
                // press and starts the fade.
                tc.startPress(this);
                invalidate();
                return;
            }
        }
        tc.release();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before super, because super sets the pressed state, which reaches startPress and
        // reads this size.
        tc.setTouchInfo(event, getWidth(), getHeight());
        return super.onTouchEvent(event);
    }
}
