package com.selvasai;

import android.content.Context;

/**
 * Stand-in for the OCR engine's licence check. No licence is held here: the check always refuses.
 */
public class LicenseChecker {

    public static boolean haveCommercialLicense(Context context) {
        return false;
    }

    public static int checkLicense(Context context, String licensePath) {
        return -1;
    }
}
