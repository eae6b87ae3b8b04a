package com.cylazo.recognizer.creditcard.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.cylazo.recognizer.creditcard.DioCreditCardInfo;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the OCR SDK's helpers: JPEG base64 of a card image; the engine's result text is not
 * parsed (there is no engine).
 */
public class Utils {

    public static String getBase64EncodedString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void parsingResult(String resultText, DioCreditCardInfo info) {
    }
}
