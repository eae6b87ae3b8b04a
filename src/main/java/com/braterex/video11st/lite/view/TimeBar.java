/*
 * Draws a horizontal progress bar: a translucent black rectangle covering the view, with a red
 * rectangle over it whose right edge is the view width times the rate given to setProgress.
 * onSizeChanged keeps both rectangles sized to the view, and setProgress stores the rate and
 * requests a redraw.
 */
package com.braterex.video11st.lite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TimeBar extends View {
    float rate;
    int width, height;

    Rect rectBg = null;
    Rect rectFg = null;
    Paint paintBg = null;
    Paint paintFg = null;

    public TimeBar(Context context) {
        super(context);
        init();
    }

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paintBg = new Paint();
        paintBg.setColor(Color.argb(100, 0, 0, 0));

        paintFg = new Paint();
        paintFg.setColor(Color.argb(250, 255,0,0));

        // Both rectangles start empty, so nothing shows until a size is set.
        rectBg = new Rect(0, 0, 0, 0);
        rectFg = new Rect(0, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(rectBg, paintBg);
        // foreground width follows the current progress rate
        rectFg.right = (int) (width * rate);
        canvas.drawRect(rectFg, paintFg);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setWidthHeight(w, h);
    }

    /**
     * The rate is not clamped; for example, 0.25 on a 400-pixel-wide view draws the red part 100
     * pixels wide.
     */
    public void setProgress(float rate) {
        this.rate = rate;
        invalidate();
    }

    public void setWidthHeight(int width, int height) {
        rectBg.right = (this.width = width);
        rectBg.bottom = (this.height = height);
        rectFg.right = width;
        rectFg.bottom = height;
    }
}
