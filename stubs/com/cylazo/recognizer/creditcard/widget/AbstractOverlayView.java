package com.cylazo.recognizer.creditcard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in for the OCR SDK's overlay base: draws the subclass's overlay around a guide rectangle.
 */
public abstract class AbstractOverlayView extends View {

    private final RectF guideRect = new RectF();

    public AbstractOverlayView(Context context) {
        super(context);
    }

    public abstract void drawOverlay(Canvas canvas, RectF guideRect, int cardWidth, int cardHeight);

    public void setGuideRect(float left, float top, float right, float bottom) {
        guideRect.set(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas, guideRect, getWidth(), getHeight());
    }
}
