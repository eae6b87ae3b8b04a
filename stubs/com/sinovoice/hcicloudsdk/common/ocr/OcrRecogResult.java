package com.sinovoice.hcicloudsdk.common.ocr;

/**
 * Stand-in for the OCR cloud engine's recognition result: no text.
 */
public class OcrRecogResult {

    public String getResultText() {
        return null;
    }
}
