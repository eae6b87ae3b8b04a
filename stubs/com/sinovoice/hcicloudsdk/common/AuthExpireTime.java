package com.sinovoice.hcicloudsdk.common;

/**
 * Stand-in for the OCR cloud engine's licence expiry holder.
 */
public class AuthExpireTime {

    public long getExpireTime() {
        return 0L;
    }
}
