package com.renvadex.review.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Custom span that expect to be used together with the TextViewWithImages class which makes sure
 * we can draw images before AND after our text.
 */
public final class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(final Drawable drawable, final int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * Draws the drawable vertically centered on the font metrics of the given {@link Paint}.
     * Its width conforms to that returned by
     * {@link #getSize(Paint, CharSequence, int, int, Paint.FontMetricsInt)}.
     *
     * @param canvas   the canvas to draw onto
     * @param text     the text in which to draw the span
     * @param start    the start of the text in which to draw the span
     * @param end      the end of the text in which to draw the span
     * @param x        the location, in terms of drawing, corresponding to the
     *                 leading edge of the replaced text as it appears in the given
     *                 {@link Paint}
     * @param top      the top of the line containing this text to which the
     *                 span is being drawn
     * @param y        the baseline, in terms of drawing, corresponding to the
     *                 replaced text as it appears in the given {@link Paint} (as
     *                 with <code>x</code>, allows the span to locate itself with
     *                 respect to the baseline)
     * @param bottom   the bottom of the line containing this text to which the
     *                 span is being drawn
     * @param paint    the current {@link Paint}
     */
    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        final Drawable drawable = getDrawable();
        canvas.save();
        final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // y is the baseline. descent - (descent-ascent)/2 is the font's vertical middle relative
        // to it, and half the drawable height is then subtracted. For example, ascent -20, descent
        // 5 and a 20px drawable give transY = y-7-10 = y-17.
        int transY = y + (fontMetricsInt.descent - ((fontMetricsInt.descent - fontMetricsInt.ascent) / 2)) - ((drawable.getBounds().bottom - drawable.getBounds().top) / 2);

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the width of the span. When font metrics are given, they are set so that the
     * drawable is vertically centered on the font.
     *
     * @param paint   the Paint with which this span is measured
     * @param text    the text in which this span is measured
     * @param start   the start of the span
     * @param end     the end of the span
     * @param fmi     optional FontMetricsInt to be updated with the extent of the span
     *
     * @return        the width in pixels
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        final Drawable drawable = getDrawable();
        final Rect rect = drawable.getBounds();

        if (fmi != null) {
            final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int fontHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
            int centerY = fontMetricsInt.ascent + fontHeight / 2;
            int drawableHeight = rect.bottom - rect.top;

            // Both values are rounded up to even so that halving is exact and the ascent and
            // descent stay symmetric around centerY.
            if ((drawableHeight % 2) != 0) {
                drawableHeight++;
            }

            if ((centerY % 2) != 0) {
                centerY++;
            }

            // The line's metrics are widened to exactly the drawable's height, centred on the
            // font, so a tall image gets a tall enough line.
            fmi.ascent = fmi.top = centerY - drawableHeight / 2;
            fmi.bottom = fmi.descent = centerY + drawableHeight / 2;
        }
        // The width is rect.right, which equals the drawable's width only when its bounds start at
        // left 0.
        return rect.right;
    }
}
