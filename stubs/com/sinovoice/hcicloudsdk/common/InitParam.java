package com.sinovoice.hcicloudsdk.common;

/**
 * Stand-in for the OCR cloud engine's system init parameters.
 */
public class InitParam extends ParamProcessor {
}
