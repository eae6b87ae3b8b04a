package com.renvadex.payment.cardocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.cylazo.recognizer.creditcard.DioCreditCardInfo;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.GlobalWebViewActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A payment page asks for a card scan: the scanner screen opens, the recognizer engine does not start
 * without a licence, and the page gets the failure result.
 */
@RunWith(RobolectricTestRunner.class)
public class CardScanTest {

    @Test
    public void aScanWithoutLicenceEndsInTheFailureResult() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GlobalWebViewActivity page = GlobalWebViewActivityTest.open("https://pay.shop.example/card/add");

        assertTrue(GlobalWebViewActivityTest.send(page, "syruppay://requestCardRecognize"));
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CardOcrActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(9090, scan.requestCode);

        CardOcrActivity scanner = Robolectric.buildActivity(CardOcrActivity.class, scan.intent).setup().get();
        assertTrue(scanner.isFinishing());
        ShadowActivity shadowScanner = shadowOf(scanner);
        assertEquals(0, shadowScanner.getResultCode());
        assertEquals(6, shadowScanner.getResultIntent().getIntExtra("CANCEL_REASON", 0));

        shadowOf(page).receiveResult(scan.intent, shadowScanner.getResultCode(), shadowScanner.getResultIntent());
        String script = GlobalWebViewActivityTest.lastScript(page);
        assertTrue(script, script.startsWith("javascript:SyrupPay.Native.onCardRecognize('"));
        assertTrue(script, script.contains("\\u0022cancelReason\\u0022:6"));
    }

    @Test
    public void aRecognizedNumberGetsTheBrandOfItsOwnPrefixBeforeTheBroadMaestroRange() {
        assertEquals(DioCreditCardInfo.DISCOVER_CARD, new DioCreditCardInfo("6011 1111 1111 1117", "", "", null).getCardBrand());
        assertEquals(DioCreditCardInfo.MAESTRO, new DioCreditCardInfo("6759 6498 2643 8453", "", "", null).getCardBrand());
    }
}
