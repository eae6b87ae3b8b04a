/*
 * Exposes the attribute-id array of the TouchEffect styleable as a static field.
 */
package i2;

import com.renvadex.deals.R;

/**
 * The TouchEffect styleable, the same array as app.resources.TouchEffectAttrs.ATTRS.
 */
public final class StyleableIds {
    public static final int[] touchEffectAttrs = R.styleable.TouchEffect;
}
