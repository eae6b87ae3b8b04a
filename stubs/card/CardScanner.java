package card;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the payment SDK's in-page card scanner, which is not present
 * (config.FeatureFlags.isCardScannerEnabled() is false, so nothing creates it).
 */
public class CardScanner {

    public static CardScanner create(Activity activity) {
        return new CardScanner();
    }

    public static String getVersion() {
        return "";
    }

    public boolean handleUrl(WebView view, String url) {
        return false;
    }
}
