package config;

/**
 * Stand-in for the payment SDK's feature switches (also named feature.FeatureFlags by its callers).
 * Card recognition runs through the app's own scanner screen; the vendor authenticator, FIDO and the
 * vendor card scanner are not present.
 */
public class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isCardScannerEnabled() {
        return false;
    }

    public static boolean isFidoEnabled() {
        return false;
    }

    public static boolean isSupported() {
        return false;
    }
}
