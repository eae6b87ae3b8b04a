package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the payment SDK's account store (also named storage.AccountStore by its callers):
 * keeps the authorization seed of a payment method in private preferences.
 */
public class AccountStore {

    private final SharedPreferences prefs;

    private AccountStore(Context context) {
        prefs = context.getSharedPreferences("pay_account_store", Context.MODE_PRIVATE);
    }

    public static AccountStore getInstance(Context context) {
        return new AccountStore(context);
    }

    public static AccountStore get(Context context) {
        return getInstance(context);
    }

    public void saveAuthSeed(String paymentMethodId, String seed) {
        prefs.edit().putString(String.valueOf(paymentMethodId), seed).apply();
    }

    public void save(String paymentMethodId, String seed) {
        saveAuthSeed(paymentMethodId, seed);
    }
}
