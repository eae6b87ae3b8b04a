/*
 * Final unchecked PaymentException subtype, built from a message, a message and a cause, or a
 * cause alone.
 */
package com.skplanet.payment.error;

public final class PaymentErrorException extends PaymentException {

    public PaymentErrorException(final String detailMessage) {
        super(detailMessage);
    }

    public PaymentErrorException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PaymentErrorException(Throwable e) {
        super(e);
    }
}
