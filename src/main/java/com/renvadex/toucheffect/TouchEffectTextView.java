/*
 * Adds the shared press overlay to a text view, drawn after the text. Attributes can also give the
 * core pressed or selected text colors and icons. Touches are recorded in a TouchEffectCore, and
 * pressed-state changes start or release the press. Drawing and state handling are wrapped so that
 * an exception there is logged rather than thrown out of the view.
 */
package com.renvadex.toucheffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvadex.deals.util.LogUtil;

public class TouchEffectTextView extends TextView {

    public TouchEffectCore tc;

    public TouchEffectTextView(Context context) {
        super(context);
        tc = new TouchEffectCore();
    }

    public TouchEffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tc = new TouchEffectCore();
        tc.loadAttributes(this, context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        try {
            // View.draw calls dispatchDraw after onDraw, so the overlay covers the text; a failure
            // here is logged and the frame still completes.
            tc.drawEffect(canvas);
            if(tc.animating) invalidate();
        } catch (Exception e) {
            LogUtil.logException("TouchEffectTextView", e);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Guards a call made from the superclass constructor, which runs before tc is assigned.
        if (tc == null) return;
        try {
            int[] states = getDrawableState();
            for(int x = 0; x < states.length; x++) {
                if(states[x] == android.R.attr.state_pressed) {
                    // Returning skips release, so only a drawable state without state_pressed ends
                    // the press.
                    tc.startPress(this);
                    invalidate();
                    return;
                }
            }
            tc.release();
            invalidate();
        } catch (Exception e) {
            LogUtil.logException("TouchEffectTextView", e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before super, because super sets the pressed state, which reaches startPress and
        // reads this size.
        tc.setTouchInfo(event, getWidth(), getHeight());
        return super.onTouchEvent(event);
    }
}
