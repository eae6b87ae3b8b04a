/*
 * Wraps a constraint layout so that pressing it draws a translucent black overlay over its
 * children, and the overlay fades out after release; a TouchEffectCore holds the press state and
 * does the drawing. Each touch is handed to the core before the framework updates the pressed
 * state. Those state changes start or release the press, and dispatchDraw paints the overlay and
 * keeps asking for frames while the core is animating.
 */
package com.renvadex.toucheffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TouchEffectConstraintLayout extends ConstraintLayout {

    public TouchEffectCore tc;

    public TouchEffectConstraintLayout(Context context) {
        super(context);
        tc = new TouchEffectCore();
    }

    public TouchEffectConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tc = new TouchEffectCore();
        // Only the constructors that take attributes give the core its view, so a layout built
        // from code alone leaves the core's view null.
        tc.loadAttributes(this, context, attrs);

    }

    public TouchEffectConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tc = new TouchEffectCore();
        tc.loadAttributes(this, context, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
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
        // The size and event are stored before super handles the touch, because super sets the
        // pressed state and so reaches startPress, which sizes the overlay from these values.
        tc.setTouchInfo(event, getWidth(), getHeight());
        return super.onTouchEvent(event);
    }
}
