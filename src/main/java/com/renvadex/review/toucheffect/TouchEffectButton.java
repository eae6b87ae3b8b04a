/*
 * A button that draws a TouchEffect over its content and keeps it in step with touches and the
 * pressed state. onTouchEvent passes each event and the view size to the effect, and
 * drawableStateChanged presses or releases it. dispatchDraw paints it after the content and
 * requests another frame while it is fading.
 */
package com.renvadex.review.toucheffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

public class TouchEffectButton extends AppCompatButton {
    public TouchEffect tc;

    public TouchEffectButton(Context context) {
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
     * Scans the drawable state for the constant. On a match the effect is pressed and the method
     * returns; otherwise it is released. Either way a redraw is requested.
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
     * Lets the effect read its settings from the XML attributes; the one-argument constructor
     * keeps the effect's defaults.
     */
    public TouchEffectButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.tc = new TouchEffect();
        this.tc.applyAttributes(this, context, attributeSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
