package com.sinovoice.hcicloudsdk.api.ocr;

import android.graphics.Bitmap;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.common.Session;
import com.sinovoice.hcicloudsdk.common.ocr.OcrRecogResult;

/**
 * Stand-in for the OCR cloud engine's recognition API. The engine is not present: every call that
 * would recognize fails; stop and release succeed.
 */
public class HciCloudOcr {

    public static int hciOcrInit(String config) { return HciCloudSys.NOT_AVAILABLE; }
    public static int hciOcrSessionStart(String config, Session session) { return HciCloudSys.NOT_AVAILABLE; }
    public static int hciOcrSetImageByAndroidBitmap(Session session, Bitmap image) { return HciCloudSys.NOT_AVAILABLE; }
    public static int hciOcrRecog(Session session, String config, Object region, OcrRecogResult result) { return HciCloudSys.NOT_AVAILABLE; }
    public static int hciOcrSessionStop(Session session) { return 0; }
    public static int hciOcrRelease() { return 0; }
}
