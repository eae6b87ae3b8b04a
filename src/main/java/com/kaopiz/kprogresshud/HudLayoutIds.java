/*
 * Holds the resource id constant for the HUD layout.
 */
package com.kaopiz.kprogresshud;

public final class HudLayoutIds {

    public static final int LAYOUT_HUD = 2131427395;
}
