/*
 * A LinearLayout that draws a TouchEffect over its children and keeps it in step with touches and
 * the pressed state. Each touch event is passed to the effect with the current size, and drawable
 * state changes press or release it. dispatchDraw paints it after the children and keeps
 * invalidating while it fades. Clickability also sets the effect's feedback flag.
 */
package com.renvadex.review.toucheffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchEffectLinearLayout extends LinearLayout {
    public TouchEffect tc;

    public TouchEffectLinearLayout(Context context) {
        super(context);
        this.tc = new TouchEffect();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        this.tc.draw(canvas);
        if (this.tc.fading) {
            invalidate();
        }
    }

    /**
     * Presses the effect when any drawable state entry equals the constant, else releases it, and
     * redraws in both cases.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        for (int i : getDrawableState()) {
            if (i == 16842919) {
                this.tc.press(this);
                invalidate();
                return;
            }
        }
        this.tc.release();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        this.tc.setTouchInfo(motionEvent, getWidth(), getHeight());
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Copies clickability into the effect's feedback field each time it is set.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        this.tc.feedback = clickable;
    }

    /**
     * Reads the effect's settings from the layout attributes; the one-argument constructor leaves
     * its defaults.
     */
    public TouchEffectLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.tc = new TouchEffect();
        this.tc.applyAttributes(this, context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return super.onInterceptTouchEvent(motionEvent);
    }
}
