/*
 * Applies parallax effects to one view held through a weak reference. Subclasses queue Animation
 * objects, and applyAnimations merges them into a zero-duration set that is kept after it ends, so
 * the combined transform shows at once; alpha and Y translation are set on the view directly. Each
 * apply method does nothing once the view has been collected, and it logs exceptions instead of
 * throwing them.
 */
package com.renvadex.deals.v3.custom.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.renvadex.deals.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ParallaxAnimator {

    protected List<Animation> animations = new ArrayList<>();
    protected WeakReference<View> viewRef;

    public ParallaxAnimator(View view) {
        super();
        viewRef = new WeakReference<>(view);
    }

    protected synchronized void applyAnimations() {
        try {
            View view = viewRef.get();
            if (view != null) {
                AnimationSet animationSet = new AnimationSet(true);
                for (Animation animation : animations) {
                    if (animation != null)
                        animationSet.addAnimation(animation);
                }
                animationSet.setDuration(0);
                animationSet.setFillAfter(true);
                view.setAnimation(animationSet);
                animationSet.start();
                // The queue is emptied only when a view was there to receive it; otherwise the
                // queued animations stay in the list.
                animations.clear();
            }
        } catch (Exception e) {
            LogUtil.logException("CustomParallaxedView", e);
        }
    }

    public void applyAlpha(float alpha) {
        try {
            View view = viewRef.get();
            if (view != null) {
                view.setAlpha(alpha);
            }
        } catch (Exception e) {
            LogUtil.logException("CustomParallaxedView", e);
        }
    }

    public void applyTranslationY(float y) {
        try {
            View view = viewRef.get();
            if (view != null) {
                view.setTranslationY(y);
            }
        } catch (Exception e) {
            LogUtil.logException("CustomParallaxedView", e);
        }
    }
}
