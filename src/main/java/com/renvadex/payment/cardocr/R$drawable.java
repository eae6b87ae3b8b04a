/*
 * Integer resource IDs for the two flash button icons that CardOcrActivity switches between.
 */
package com.renvadex.payment.cardocr;

public final class R$drawable {
	     public static final int ic_flashoff = 2131165568;
	     public static final int ic_flashon  = 2131165569;
}
