/*
 * Re-exports four layout ids. PAYMENT is upper case and the rest are camel case, but all are plain
 * R.layout values.
 */
package res;

import com.renvadex.deals.R;

/**
 * Layout resource ids.
 */
public final class LayoutIds {
    public static final int PAYMENT = R.layout.payment;
    public static final int container = R.layout.container;
    public static final int pinAuth = R.layout.pin_auth;
    public static final int webPayment = R.layout.web_payment;
}
