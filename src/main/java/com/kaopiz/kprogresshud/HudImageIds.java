/*
 * Holds resource id constants for the HUD's check, close, error and success images.
 */
package com.kaopiz.kprogresshud;

public final class HudImageIds {

    public static final int IMAGE_CHECK = 2131230796;
    public static final int IMAGE_CLOSE = 2131230964;
    public static final int IMAGE_ERROR = 2131231023;
    public static final int IMAGE_SUCCESS = 2131231331;
}
