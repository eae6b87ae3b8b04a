/*
 * Names the TouchEffect styleable for reading a view's XML attributes: pass ATTRS to
 * obtainStyledAttributes and use the other fields as indexes into the TypedArray it returns.
 */
package app.resources;

import com.renvadex.deals.R;

/**
 * The TouchEffect styleable: the attribute array and the index of each attribute in it. It is the
 * same array, in the same order, as i2.StyleableIds.touchEffectAttrs.
 */
public final class TouchEffectAttrs {
    public static final int[] ATTRS = R.styleable.TouchEffect;
    public static final int FILL_VIEW = R.styleable.TouchEffect_fillView;
    /**
     * Field names differ from attribute names, and each index reads the attribute on its right:
     * FEEDBACK is hasFeedback, OVERLAY is roundClip and BORDER_COLOR is strokeColor.
     */
    public static final int FEEDBACK = R.styleable.TouchEffect_hasFeedback;
    public static final int PRESSED_COMPOUND_DRAWABLE = R.styleable.TouchEffect_pressedBackground;
    public static final int PRESSED_DRAWABLE = R.styleable.TouchEffect_pressedIcon;
    public static final int PRESSED_TEXT_COLOR = R.styleable.TouchEffect_pressedTextColor;
    public static final int OVERLAY = R.styleable.TouchEffect_roundClip;
    public static final int CORNER_RADIUS = R.styleable.TouchEffect_roundRadius;
    public static final int SELECTED_COMPOUND_DRAWABLE = R.styleable.TouchEffect_selectedBackground;
    public static final int SELECTED_DRAWABLE = R.styleable.TouchEffect_selectedIcon;
    public static final int SELECTED_TEXT_COLOR = R.styleable.TouchEffect_selectedTextColor;
    public static final int BORDER_COLOR = R.styleable.TouchEffect_strokeColor;
}
