/*
 * Holds the resource id constant for the HUD background color.
 */
package com.kaopiz.kprogresshud;

public final class HudColorIds {

    public static final int COLOR_BACKGROUND = 2131165677;
}
