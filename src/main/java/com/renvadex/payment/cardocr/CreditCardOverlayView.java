/*
 * Draws the scanning mask over the card camera preview and sizes the guide area. On layout
 * changes, onLayout grows a rectangle in fixed 5 by 3.18 steps until it passes 80% of the view's
 * width or height. It then centres the rectangle, hands it to setGuideRect, and pads the
 * activity's guide_view image by the same inset. drawOverlay fills the canvas with mPaint and then
 * clears a rounded rectangle over the guide area.
 */
package com.renvadex.payment.cardocr;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.view.View;
import android.widget.ImageView;

import com.cylazo.recognizer.creditcard.widget.AbstractOverlayView;

public final class CreditCardOverlayView extends AbstractOverlayView {

    Paint mPaint;
    Activity baseActivity;

    public CreditCardOverlayView(Activity activity) {
        super(activity);
        baseActivity = activity;
        init();
    }

	/**
	 * CLEAR mode erases destination pixels, which turns the guide rectangle fully transparent.
	 */
	Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private void init() {
        // A software layer with a transparent background lets the CLEAR drawing below erase this
        // view's pixels rather than paint a solid shape.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha is 0, so the fill in drawOverlay is fully transparent white.
        mPaint.setARGB(0, 255, 255, 255);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override public final void drawOverlay(Canvas canvas, RectF guideRect, int credit_card_width, int credit_card_height) {
        // Nothing is drawn until a non-empty guide rectangle exists, which onLayout supplies.
        if (guideRect == null || guideRect.isEmpty()) {
            return;
        }

        canvas.drawPaint(mPaint);
        Xfermode previousMode = mPaint.getXfermode();
        mPaint.setXfermode(mXfermode);
        canvas.drawRoundRect(guideRect, 20, 20, mPaint);
        // Restores the previous mode so the next drawPaint fills instead of clearing.
        mPaint.setXfermode(previousMode);
    }

    @Override protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            int width = right - left;
            int height = bottom - top;

            float targetWidth = 0;
            float targetHeight = 0;
            // Example: a 1000 by 2000 view stops after 161 steps at 805 by about 512, because the
            // width passes 800 first. The result can overshoot 80% by up to one step.
            while (targetWidth <= width * 0.80f && targetHeight <= height * 0.8) {
                targetWidth += 5.0f;
                targetHeight += 3.18f;
            }

            float guideLeft = (width - targetWidth) / 2.0f;
            float guideTop = (height - targetHeight) / 2.0f;

            setGuideRect(guideLeft, guideTop, guideLeft + targetWidth, guideTop + targetHeight);

            // inset the guide image to the guide rectangle
            ImageView guideView = (ImageView) baseActivity.findViewById(R$id.guide_view);
            // The guide is centred, so the right and bottom padding equal the left and top; the
            // float offsets are truncated to whole pixels.
            int left_padding = (int)guideLeft;
            int top_padding = (int)guideTop;
            int right_padding = (int)guideLeft;
            int bottom_padding = (int)guideTop;
            guideView.setPadding(left_padding, top_padding, right_padding, bottom_padding);
        }
    }
}
