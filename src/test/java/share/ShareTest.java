package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.GlobalWebViewActivityTest;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A shop page asks to share itself: the system share sheet opens with the page's title and link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void aPageShareOpensTheShareSheet() throws Exception {
        GlobalWebViewActivity page = GlobalWebViewActivityTest.open("http://m.shop.example/MW/Minimall/home.tmall");
        // Of the four fields, only title and linkUrl are checked below.
        String share = "{\"title\":\"봄 기획전\",\"message\":\"최대 50%\",\"linkUrl\":\"http://m.shop.example/MW/Minimall/home.tmall?id=3\","
                + "\"imageUrl\":\"http://img.shop.example/m/3.jpg\"}";

        // URL-encoding keeps the JSON's quotes, braces, spaces and Korean title inside one path
        // segment; the helper must report true for this URL.
        assertTrue(GlobalWebViewActivityTest.send(page, "app://shareObject/" + URLEncoder.encode(share, "UTF-8")));

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("봄 기획전", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the text is pinned, so other text may come before the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://m.shop.example/MW/Minimall/home.tmall?id=3"));
    }
}
