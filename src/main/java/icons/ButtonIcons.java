/*
 * Re-exports the mute, play and unmute drawable ids as static fields, each read from R.
 */
package icons;

import com.renvadex.deals.R;

/**
 * Drawable resource ids.
 */
public final class ButtonIcons {
    public static final int muteIcon = R.drawable.mute_icon;
    public static final int playIcon = R.drawable.play_icon;
    public static final int unmuteIcon = R.drawable.unmute_icon;
}
