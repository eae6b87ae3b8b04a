/*
 * Integer resource ID of the card scanning screen's layout, passed to setContentView.
 */
package com.renvadex.payment.cardocr;

public final class R$layout {
	  public static final int activity_card_recognized = 2131427356;        
}
