package com.sinovoice.hcicloudsdk.common.ocr;

import com.sinovoice.hcicloudsdk.common.ParamProcessor;

/**
 * Stand-in for the OCR cloud engine's session configuration.
 */
public class OcrConfig extends ParamProcessor {
}
