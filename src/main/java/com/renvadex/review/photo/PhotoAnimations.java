/*
 * Factory that builds a new Animation on every call, so two views never share an instance; all of
 * them run for DURATION, 250 ms.
 */
package com.renvadex.review.photo;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The photo editor's animations: the sticker list slides in and out, the bottom bar fades in.
 */
public final class PhotoAnimations {
    private static final long DURATION = 250;

    private PhotoAnimations() {
    }

    public static Animation getShowAnimation() {
        return slide(1f, 0f);
    }

    public static Animation getHideAnimation() {
        return slide(0f, 1f);
    }

    public static Animation getFadeInAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        return animation;
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height: 1f is one full height below and 0f is
        // its laid-out place, so show slides up from below and hide slides back down.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        // Keeps the end offset after the run, so a hidden list stays drawn below its place; the
        // fade needs no fill because it ends fully opaque.
        animation.setFillAfter(true);
        return animation;
    }
}
