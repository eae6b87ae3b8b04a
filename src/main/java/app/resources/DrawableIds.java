/*
 * Gives drawable resource ids names of their own, so other code can refer to them without the R
 * class. Each field holds the same int as its R.drawable entry and is passed wherever a resource
 * id is expected, such as setImageResource.
 */
package app.resources;

import com.renvadex.deals.R;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
    /**
     * Names mix upper case, camel case and snake case; renaming a field means changing every
     * caller, while the drawable it points to stays the same.
     */
    public static final int DELETE_ICON = R.drawable.delete_icon;
    public static final int SCALE_ICON = R.drawable.scale_icon;
    public static final int arrowDown = R.drawable.arrow_down;
    public static final int arrowUp = R.drawable.arrow_up;
    /**
     * Each normal and rotated, on and off, or plain and pressed pair is two separate drawables, so
     * showing an image for a state means choosing the right field.
     */
    public static final int cameraSwitchNormal = R.drawable.camera_switch_normal;
    public static final int cameraSwitchRotated = R.drawable.camera_switch_rotated;
    public static final int flashOff = R.drawable.flash_off;
    public static final int flashOn = R.drawable.flash_on;
    public static final int ic_rotate = R.drawable.ic_rotate;
    public static final int ic_rotate_pressed = R.drawable.ic_rotate_pressed;
    public static final int ic_sticker = R.drawable.ic_sticker;
    public static final int ic_sticker_more = R.drawable.ic_sticker_more;
    public static final int ic_sticker_more_selected = R.drawable.ic_sticker_more_selected;
    public static final int ic_sticker_pressed = R.drawable.ic_sticker_pressed;
    public static final int infoIcon = R.drawable.info_icon;
    public static final int optionRadioBackground = R.drawable.option_radio_background;
    public static final int recordIdle = R.drawable.record_idle;
    public static final int sellerRatingIcon = R.drawable.seller_rating_icon;
    public static final int soundOff = R.drawable.sound_off;
    public static final int soundOn = R.drawable.sound_on;
    public static final int submitIconOff = R.drawable.submit_icon_off;
    public static final int submitIconOn = R.drawable.submit_icon_on;
}
