/*
 * Draws a filled pie slice whose sweep is a percentage of a full circle, in a color given as a
 * string, and can animate the slice growing from zero. setGraphData stores the target percent and
 * shows it at once. animateStart then runs a 500 ms eased animation, and each frame calls
 * setAnimData with a rising value, which also copies the number into an optional TextView.
 * setGraphData should run before animateStart, because each frame scales the stored target.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.renvadex.deals.util.LogUtil;

public class CircularGraphView extends View {
    private static final String TAG = "CircularGraphView";
    Paint paint;
    RectF rectF;

    /**
     * Target percent from setGraphData; mAnimPercent is the value actually drawn.
     */
    private int mPercent;
    private int mAnimPercent;
    private String mColor;
    private TextView tv;

    public CircularGraphView(Context context) {
        super(context);
        init();
    }

    public CircularGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private class PercentAnimation extends Animation {

        CircularGraphView view;

        public PercentAnimation(CircularGraphView _view) {
            view = _view;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            try {
                // interpolatedTime goes from 0 to 1, so with a target of 80 a frame at 0.5 gives
                // 40; the int cast truncates fractions.
                int value = (int) (view.mPercent * interpolatedTime);
                setAnimData(value);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }
    }

    /**
     * 애니메이션 실행
     */
    public void animateStart(TextView ptv, long startOffset) {

        // Kept in a field so every later setAnimData call, including those from animation frames,
        // updates this text.
        tv = ptv;

        Animation anim = new PercentAnimation(this);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setStartOffset(startOffset);
        anim.setDuration(500);
        this.startAnimation(anim);
    }

    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        rectF = new RectF(0, 0, 0, 0);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One percent is 3.6 degrees, so 50 gives a 180 degree sweep and 100 a full circle.
        float angle = mAnimPercent * 3.6F;

        if (mColor != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; with
            // no color set, the paint keeps its default color.
            paint.setColor(Color.parseColor(mColor));
        }
        // The oval spans the whole canvas from the origin, so a non-square view draws an
        // elliptical slice.
        rectF.right = canvas.getWidth();
        rectF.bottom = canvas.getHeight();
        // Starting at -90 degrees puts the slice's edge at twelve o'clock and sweeps clockwise;
        // useCenter true fills it as a wedge.
        canvas.drawArc(rectF, -90, angle, true, paint);
    }

    public void setAnimData(int percent) {
        mAnimPercent = percent;

        if (tv != null) {
            tv.setText(Integer.toString(percent));
        }

        this.invalidate();
    }

    public void setGraphData(int percent, String color) {
        mPercent = percent;
        // The drawn value equals the target, so the full slice shows until an animation restarts
        // it from zero.
        mAnimPercent = mPercent;
        mColor = color;
        this.invalidate();
    }

}
