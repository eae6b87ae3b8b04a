package com.sinovoice.hcicloudsdk.api;

import android.content.Context;

import com.sinovoice.hcicloudsdk.common.AuthExpireTime;

/**
 * Stand-in for the OCR cloud engine's system API. The engine is not present: every call that would
 * start it fails with code 1; release succeeds.
 */
public class HciCloudSys {

    public static final int NOT_AVAILABLE = 1;

    public static int hciInit(String config, Context context) { return NOT_AVAILABLE; }
    public static int hciGetAuthExpireTime(AuthExpireTime time) { return NOT_AVAILABLE; }
    public static int hciCheckAuth() { return NOT_AVAILABLE; }
    public static int hciRelease() { return 0; }
    public static String hciGetErrorInfo(int code) { return "engine not available (" + code + ")"; }
}
