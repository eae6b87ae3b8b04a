package com.cylazo.recognizer.creditcard;

import android.content.Context;

/**
 * Stand-in for the OCR engine's account settings: no account.
 */
public class AccountInfo {

    private static final AccountInfo INSTANCE = new AccountInfo();

    public static AccountInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public String getCloudUrl() { return ""; }
    public String getDeveloperKey() { return ""; }
    public String getAppKey() { return ""; }
    public String getCapKey() { return ""; }
}
