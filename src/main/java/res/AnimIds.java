/*
 * Re-exports five animation ids as static fields; resources.AnimIds is a separate class with the
 * same simple name and holds only toastAnimation.
 */
package res;

import com.renvadex.deals.R;

/**
 * Animation resource ids.
 */
public final class AnimIds {
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int fadeIn = R.anim.fade_in;
    public static final int keypadSlideIn = R.anim.keypad_slide_in;
    public static final int shake = R.anim.shake;
}
