package com.sinovoice.hcicloudsdk.common;

/**
 * Stand-in for the OCR cloud engine's recognition session handle.
 */
public class Session {
}
