/*
 * Tests the return from a card payment app: PaymentActivity takes the deep-link return and
 * forwards it to the in-app browser on the order page. The browser then loads that same page.
 */
package com.renvadex.deals.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A card app returns to the app after paying: the order page opens in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Test
    public void aSuccessfulCardReturnLoadsTheOrderPage() {
        // The return URI's query (result code, result and order number) is carried over unchanged
        // onto the order page's address.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("dealelevenst://MPI?res_cd=000&result=SUCCESS&ordNo=901"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, back).setup().get();

        // setup() runs onCreate, which starts the browser right away, so the started intent is
        // queued without any waiting.
        Intent open = shadowOf(payment).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), open.getComponent().getClassName());
        String orderPage = "https://buy.m.shop.example/MW/Order/ccHanaReturn.tmall?res_cd=000&result=SUCCESS&ordNo=901";
        assertEquals(orderPage, open.getStringExtra("URL_PAYMENT"));

        GlobalWebViewActivity browser = Robolectric.buildActivity(GlobalWebViewActivity.class, open).setup().get();
        // Building the browser from the forwarded intent proves that it loads the order page
        // itself.
        assertEquals(orderPage, GlobalWebViewActivityTest.lastScript(browser));
    }
}
