/*
 * Final unchecked PaymentException subtype, built from either a message or a cause.
 */
package com.skplanet.payment.error;

public final class PaymentFailureException extends PaymentException {

    public PaymentFailureException(final String detailMessage) {
        super(detailMessage);
    }
    public PaymentFailureException(Throwable e) {
        super(e);
    }
}
