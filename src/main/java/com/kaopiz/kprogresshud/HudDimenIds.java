/*
 * Holds resource id constants for the HUD padding and margin dimensions.
 */
package com.kaopiz.kprogresshud;

public final class HudDimenIds {

    public static final int DIMEN_PADDING = 2131034269;
    public static final int DIMEN_MARGIN = 2131034270;
}
