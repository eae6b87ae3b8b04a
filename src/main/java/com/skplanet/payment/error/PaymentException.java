/*
 * Unchecked base exception extended by PaymentErrorException and PaymentFailureException. Its
 * constructors pass a message, a cause, or both to RuntimeException.
 */
package com.skplanet.payment.error;

public class PaymentException extends RuntimeException {
    public PaymentException(final String detailMessage) {
        super(detailMessage);
    }

    public PaymentException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PaymentException(final Throwable throwable) {
        super(throwable);
    }

}
