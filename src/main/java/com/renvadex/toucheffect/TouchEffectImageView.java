/*
 * Adds the shared press overlay to an image view: touches are recorded in a TouchEffectCore,
 * pressed-state changes start or release the press, and the overlay is painted after the image.
 * Attributes given in XML can also swap in pressed or selected images through the core.
 */
package com.renvadex.toucheffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchEffectImageView extends ImageView {

    public TouchEffectCore tc;

    public TouchEffectImageView(Context context) {
        super(context);
        tc = new TouchEffectCore();
    }

    public TouchEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tc = new TouchEffectCore();
        tc.loadAttributes(this, context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * View.draw calls dispatchDraw after onDraw even for a view with no children, so the overlay
     * lands on top of the image.
     */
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
                return;
            }
        }
        tc.release();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before super, so that startPress, triggered when super sets the pressed state,
        // sees this size.
        tc.setTouchInfo(event, getWidth(), getHeight());
        return super.onTouchEvent(event);
    }
}
