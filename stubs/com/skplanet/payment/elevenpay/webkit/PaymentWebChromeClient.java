package com.skplanet.payment.elevenpay.webkit;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * Stand-in for the payment SDK's chrome client of its web screens: the platform defaults.
 */
public class PaymentWebChromeClient extends WebChromeClient {

    public PaymentWebChromeClient(Activity activity) {
    }
}
