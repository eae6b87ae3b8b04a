/*
 * Keeps one Matrix that fitImage rebuilds from scratch whenever the drawable, size, fit mode or
 * zoom reset changes, and that the pinch listener only multiplies on top of. scale is the zoom
 * level they share, held between 1 and MAX_SCALE. fitImage folds it into the base fit, while
 * pinching scales about the fingers' focus point, so a later refit keeps the zoom but recentres
 * the image.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its image and zooms it with a pinch.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix imageMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private boolean matchWidth = false;
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the running zoom first, then applies only the ratio actually allowed: at
                // scale 2.5 a factor of 1.4 would give 3.5, is cut to 3, and the matrix is scaled
                // by 3 / 2.5 = 1.2.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    /** When true the image is fitted to the view's width, otherwise inside the view. */
    public void setMatchWidth(boolean matchWidth) {
        this.matchWidth = matchWidth;
        fitImage();
    }

    /** Fits the image again; clearCache also drops the zoom. */
    public void requestInvalidate(boolean clearCache) {
        if (clearCache) {
            scale = 1f;
        }
        fitImage();
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 1f;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent is never called, so click handling on this view doesn't run;
        // returning true keeps the whole gesture coming to the detector.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    private void fitImage() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // Before layout the size is 0, so this returns without touching the matrix and
        // onSizeChanged fits the image later; drawables without an intrinsic size are left as they
        // are.
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float sx = (float) w / d.getIntrinsicWidth();
        float sy = (float) h / d.getIntrinsicHeight();
        // Example: a 500x1000 image in a 500x500 view gives sx 1 and sy 0.5. Inside-fit uses 0.5
        // and centres a 250x500 image 125 px from the left, while width-fit uses 1, pins the image
        // to the top and lets its lower half run off the view.
        float fit = matchWidth ? sx : Math.min(sx, sy);
        imageMatrix.reset();
        imageMatrix.postScale(fit * scale, fit * scale);
        imageMatrix.postTranslate((w - d.getIntrinsicWidth() * fit * scale) / 2f,
                matchWidth ? 0 : (h - d.getIntrinsicHeight() * fit * scale) / 2f);
        setImageMatrix(imageMatrix);
    }
}
