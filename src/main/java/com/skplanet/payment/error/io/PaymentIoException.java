/*
 * Final IOException subtype that is built only from a message.
 */
package com.skplanet.payment.error.io;

import java.io.IOException;

public final class PaymentIoException extends IOException {

    public PaymentIoException(final String detailMessage) {
        super(detailMessage);
    }

}
