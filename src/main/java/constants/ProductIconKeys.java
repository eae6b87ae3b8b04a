/*
 * Fixed, ordered list of product icon keys.
 */
package constants;

/**
 * The icon keys a product can carry, in the order Product.initIcons reads them: "myWay" comes
 * before the keys that depend on it.
 */
public class ProductIconKeys {
    private static final String[] ICON_KEYS = {"luckyCoupon", "myWay", "freeDlv", "tMember", "mileage", "discountCard"};

    public static String[] getIconKeys() {
        // Returns the shared array itself, so a caller that writes into it changes the keys for
        // every later caller.
        return ICON_KEYS;
    }
}
