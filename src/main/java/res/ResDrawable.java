/*
 * Re-exports the two drawable ids, pinDotEmpty and pinDotFull, as static fields.
 */
package res;

import com.renvadex.deals.R;

/**
 * Drawable resource ids.
 */
public final class ResDrawable {
    public static final int pinDotEmpty = R.drawable.pin_dot_empty;
    public static final int pinDotFull = R.drawable.pin_dot_full;
}
