/*
 * Animates a view's width, height or both from its size before a layout change to its size after
 * it. The caller invokes start() before changing the view. start records the measured size, layout
 * params, visibility and LinearLayout weight, makes the view VISIBLE and registers a pre-draw
 * listener. On the next pre-draw, onPreDraw reads the new measured size, pins the params to the
 * old size and starts this Animation, whose applyTransformation sets the params on each frame.
 * When the animation ends, or when nothing changed, resetMorph restores the original params,
 * visibility and weight.
 */
package app.review.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import com.renvadex.review.AppLogger;

public class MorphAnimation extends Animation implements ViewTreeObserver.OnPreDrawListener {
    View view;
    int viewWidth;
    int viewHeight;
    int targetWidth;
    int targetHeight;
    /**
     * state 0 means waiting in onPreDraw for the post-change measurement, and 2 means the
     * animation is running. applyTransformation does nothing unless state is 2.
     */
    private int state = 0;
    private float startWidth;
    private float startHeight;
    private float endWidth;
    private float endHeight;
    private int originalWidth;
    private int originalHeight;
    private int originalVisibility;
    private float originalWeight = 0;
    private int retryCount = 0;
    /**
     * morphMode 0 animates both dimensions, 1 only the width and 2 only the height.
     */
    private int morphMode = 0;
    private int duration = 300;
    private boolean fadeEnabled = false;

    /**
     * Keyed by view so a new start on the same view can find and undo the unfinished previous
     * morph. Entries are removed in start and in resetMorph.
     */
    private static Map<View, MorphAnimation> viewAnimations = new HashMap<>();

    private MorphAnimation( View _view ) {
        view = _view;
        // viewWidth and viewHeight are the current laid-out size and serve as the starting values
        // in applyTransformation. startWidth and startHeight come from the measured size instead.
        viewWidth = _view.getWidth();
        viewHeight = _view.getHeight();
    }

    private void resetMorph()
    {
        // Setting state back to 0 makes later applyTransformation calls return early and makes
        // onAnimationEnd skip a second reset.
        state = 0;
        if ( view != null && view.getViewTreeObserver() != null ) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        if ( viewAnimations.size() > 0 ) {
            viewAnimations.remove(view);
        }
        restore();
        if ( view != null ) {
            view.requestLayout();
        }
    }


    @SuppressWarnings("deprecation")
    public static MorphAnimation start(View _view, int mode, int duration, boolean fade ) {

        // A null or detached view gets no morph, and null is returned, so callers must allow for
        // null.
        if ( _view == null || _view.getParent() == null ) {
            return null;
        }
        if ( _view.getAnimation() != null ) {
            _view.getAnimation().cancel();
        }

        if ( viewAnimations.containsKey(_view) ) // Previous animation not finished?
        {
            // The earlier morph is undone with restoreLayout(false): its original size and weight
            // come back, but the view's current visibility is kept.
            MorphAnimation anim = viewAnimations.get(_view);
            anim.state = 0;
            anim.view.getViewTreeObserver().removeOnPreDrawListener(anim);
            anim.restoreLayout( false );
            viewAnimations.remove(_view);
        }

        MorphAnimation m = new MorphAnimation(_view);
        viewAnimations.put(_view, m );

        m.view = _view;
        // Visibility is recorded before the view is forced VISIBLE, so the reset at the end can
        // put it back.
        m.originalVisibility = m.view.getVisibility();
        if ( m.view.getLayoutParams() instanceof LinearLayout.LayoutParams ) {
            m.originalWeight = ((LinearLayout.LayoutParams) (m.view.getLayoutParams())).weight;
        }
        m.view.setVisibility(View.VISIBLE);
        m.morphMode = mode;
        // A duration of 0 or less keeps the 300 ms default.
        if ( duration > 0 ) {
            m.duration = duration;
        }
        m.fadeEnabled = fade;

        ViewGroup.LayoutParams params = m.view.getLayoutParams();
        m.originalWidth = params.width;
        m.originalHeight = params.height;
        m.startWidth = m.endWidth = m.view.getMeasuredWidth(); // Note: Measured gives exact size if MATCH_PARENT/WRAP_CONTENT else desired pixel size
        m.startHeight = m.endHeight = m.view.getMeasuredHeight();

        m.view.getViewTreeObserver().addOnPreDrawListener(m);
        return m;
    }

    @SuppressWarnings("deprecation")
    public static MorphAnimation startWithoutFade(View _view, int mode, int duration) {
        return start( _view, mode, duration, false );
    }
//0 ~ 1
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        try {
            // Frames that arrive before onPreDraw sets state 2, or after a reset, change nothing.
            if (view == null || state != 2) {
                return;
            }

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (morphMode == 1
                    || morphMode == 0) {
                // The size moves linearly from the laid-out size to the target by interpolatedTime
                // (0 to 1, shaped by the accelerate-decelerate interpolator). For example, from
                // 100 to 300 px, time 0.5 gives 200 px.
                lp.width = (int) (viewWidth + (targetWidth - viewWidth) * interpolatedTime);
            }
            if (morphMode == 2
                    || morphMode == 0) {
                lp.height = (int) (viewHeight + (targetHeight - viewHeight) * interpolatedTime);
            }
            if (fadeEnabled) {
                // With fade on, alpha rises from 0 to 1 over the run, whichever way the size
                // moves.
                view.setAlpha(0.0f + interpolatedTime * 1.0f);
            }
            view.requestLayout();
        } catch ( Exception e ) {
            AppLogger.logError( "MorphAnimation", e );
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    private void restore() {   // Note: view can be null!
        restoreLayout(true);
    }

    /**
     * Puts back the width and height recorded by start, and the LinearLayout weight when it was
     * positive. Visibility is restored only when asked, so start can undo an old morph without
     * hiding the view.
     */
    private void restoreLayout( boolean restoreVisibility ) {
        // Restore layout
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if ( lp != null ) {
                lp.width = originalWidth;
                lp.height = originalHeight;
                if ( restoreVisibility ) {
                    view.setVisibility(originalVisibility);
                }
                if ( originalWeight > 0 && view.getLayoutParams() instanceof LinearLayout.LayoutParams ) {
                    ((LinearLayout.LayoutParams) (view.getLayoutParams())).weight = originalWeight;
                }
            }
        }
    }


    @Override
    public boolean onPreDraw() {
        try {
            // state=0: wait for valid width & height
            if ( state == 0 ) {
                // A view that was GONE when start ran counts as measuring 0, so each animated
                // dimension ends at 0.
                int measuredWidth = (originalVisibility==View.GONE) ? 0 : view.getMeasuredWidth();
                int measuredHeight = (originalVisibility==View.GONE) ? 0 : view.getMeasuredHeight();

                boolean retry = true;
                // Animate only if an animated dimension changed
                if ((int) startWidth != measuredWidth) {
                    if (morphMode == 1
                            || morphMode == 0) {
                        endWidth = measuredWidth;
                        retry = false;
                    }
                }
                if ((int) startHeight != measuredHeight) {
                    if (morphMode == 2
                            || morphMode == 0) {
                        endHeight = measuredHeight;
                        retry = false;
                    }
                }

                if (retry) {
                    retryCount++;
                    // After the increment the count is at least 1. So when no animated dimension
                    // changed, the morph is reset at once and the frame draws normally.
                    if ( retryCount > 0 ) {
                        resetMorph();
                        return true;
                    }
                    return true;
                }

                state = 2;      // Must be here!
                view.getViewTreeObserver().removeOnPreDrawListener(this);       // This one only once!

                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // The weight is zeroed during the animation so the LinearLayout uses the explicit
                // width and height; restoreLayout puts it back.
                if ( originalWeight > 0 && view.getLayoutParams() instanceof LinearLayout.LayoutParams ) {
                    ((LinearLayout.LayoutParams) (view.getLayoutParams())).weight = 0;
                }
                if (morphMode == 1
                        || morphMode == 0) {
                    // The params are pinned to the old measured size, with 0 raised to 1 px, so
                    // the frame starts from the old size rather than jumping to the new one.
                    lp.width = (int)startWidth == 0 ? 1 : (int)startWidth;
                }
                if (morphMode == 2
                        || morphMode == 0) {
                    lp.height = (int)startHeight == 0 ? 1 : (int)startHeight;
                }

                view.requestLayout();
                // The targets are the new measured sizes read at the top of this branch.
                targetWidth = (int) endWidth;
                targetHeight = (int) endHeight;

                setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        state = 2;
                    }

                    @Override
                    @SuppressWarnings("deprecation")
                    public void onAnimationEnd(Animation animation) {
                        try {
                            if (state != 0) {
                                // The reset runs only if nothing has reset already, i.e. state is
                                // not 0. It restores the original params, visibility and weight.
                                resetMorph();
                            }
                        } catch ( Exception e ) {
                            AppLogger.logError( "MorphAnimation", e );
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                this.setInterpolator(new AccelerateDecelerateInterpolator());
                this.setDuration(duration);

                view.startAnimation(this);
                // Returning false cancels this draw pass, so the new size is not shown before the
                // animation's first frame.
                return false;
            }

            boolean waitForMeasure = true;

            if ( state == 1 )           // Should be never here ...
            {
                waitForMeasure = false;
            }
            else if ( state == 2 )          // Animation start
            {
                // Returns true, letting the draw go ahead, while the measured size differs from
                // the end size, and false, skipping the frame, once it matches.
                if ( (int)endWidth != view.getMeasuredWidth() || (int)endHeight != view.getMeasuredHeight() ) {
                    waitForMeasure = true;
                }
                else {
                    waitForMeasure = false;
                }
            }
            return waitForMeasure;
        } catch ( Exception e ) {
            AppLogger.logError( "MorphAnimation", e );
            // Any failure during pre-draw restores the view and lets the frame draw.
            resetMorph();
            return true;
        }
    }
}
