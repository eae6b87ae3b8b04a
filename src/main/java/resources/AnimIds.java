/*
 * Re-exports the single toast animation id as a static field.
 */
package resources;

import com.renvadex.deals.R;

/**
 * Animation resource ids.
 */
public final class AnimIds {
    public static final int toastAnimation = R.anim.toast_animation;
}
