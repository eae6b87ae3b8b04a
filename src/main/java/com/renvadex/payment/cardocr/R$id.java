/*
 * Integer resource IDs for the scanner view and the guide image, looked up with findViewById.
 */
package com.renvadex.payment.cardocr;

public final class R$id {
	   public static final int dio_credit_card_view = 2131231026;
	   public static final int guide_view = 2131231147; 
}
