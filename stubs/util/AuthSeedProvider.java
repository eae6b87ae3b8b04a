/*
 * Both lookups turn any exception, such as a denied permission, into "", as they do a null answer;
 * the seed methods have empty bodies.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the payment SDK's device-seed provider. Phone number and carrier come from the
 * TelephonyManager ("" when not available); the seed services are not present, so seed callbacks
 * are never called.
 */
public class AuthSeedProvider {

    public interface Callback {
        void onSeedReceived(String seed);
    }

    public interface AuthSeedCallback {
        void onSeedReceived(String seed);
    }

    public static String getPhoneNumber(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCarrierName(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static void request(Activity activity, Callback callback) {
    }

    public static void fetchSeed(Context context, boolean withPin, AuthSeedCallback callback) {
    }

    public static void fetchSeedWithPin(Activity activity, AuthSeedCallback callback) {
    }
}
