/*
 * Re-exports view ids from R.id as static fields, each one a copy of the R value of the same name.
 */
package res;

import com.renvadex.deals.R;

/**
 * View ids.
 */
public final class ResId {
    public static final int KEYBOARD = R.id.KEYBOARD;
    /**
     * WEB_VIEW and webView below are two distinct R.id entries, not two names for one id.
     */
    public static final int WEB_VIEW = R.id.WEB_VIEW;
    /**
     * Same R.id.backButton value as resources.ViewIds.backButton.
     */
    public static final int backButton = R.id.backButton;
    public static final int descriptionText = R.id.descriptionText;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int keypadContainer = R.id.keypadContainer;
    public static final int keypadParent = R.id.keypadParent;
    public static final int loadingImage = R.id.loadingImage;
    public static final int loadingOverlay = R.id.loadingOverlay;
    /**
     * Six dot ids, pinDot1 through pinDot6, each its own R.id entry; nothing here groups them into
     * an array or fixes an order.
     */
    public static final int pinDot1 = R.id.pinDot1;
    public static final int pinDot2 = R.id.pinDot2;
    public static final int pinDot3 = R.id.pinDot3;
    public static final int pinDot4 = R.id.pinDot4;
    public static final int pinDot5 = R.id.pinDot5;
    public static final int pinDot6 = R.id.pinDot6;
    public static final int pinDotsContainer = R.id.pinDotsContainer;
    public static final int progressLayout = R.id.progressLayout;
    public static final int resetPinButton = R.id.resetPinButton;
    public static final int titleText = R.id.titleText;
    public static final int webView = R.id.webView;
}
