/*
 * A TextView that draws a TouchEffect over its text and keeps it in step with touches and the
 * pressed state. Touch events feed the effect's position and the view size, drawable state changes
 * press or release it, and dispatchDraw paints it and keeps redrawing while it fades. Failures in
 * drawing, state handling or attribute reading are logged instead of thrown; touch handling has no
 * such guard.
 */
package com.renvadex.review.toucheffect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvadex.review.AppLogger;

public class TouchEffectTextView extends TextView {
    public TouchEffectTextView(Context context) {
        super(context);
        this.tc = new TouchEffect();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        try {
            this.tc.draw(canvas);
            if (this.tc.fading) {
                invalidate();
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }

    /**
     * Presses the effect and returns on the first drawable state entry equal to the constant; if
     * none matches, releases it. Both paths request a redraw.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        try {
            for (int i : getDrawableState()) {
                if (i == 16842919) {
                    this.tc.press(this);
                    invalidate();
                    return;
                }
            }
            this.tc.release();
            invalidate();
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        this.tc.setTouchInfo(motionEvent, getWidth(), getHeight());
        return super.onTouchEvent(motionEvent);
    }

    /**
     * The effect is created before reading attributes, so tc is set even if applyAttributes throws
     * and is only logged.
     */
    public TouchEffectTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.tc = new TouchEffect();
        try {
            this.tc.applyAttributes(this, context, attributeSet);
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }

    private static final String TAG = "TouchEffectTextView";
    public TouchEffect tc;
}
