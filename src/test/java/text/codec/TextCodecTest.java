/*
 * Checks that TextCodec.encodeBytes uses the URL-safe alphabet without padding, on two bytes whose
 * standard encoding needs +, / and =.
 */
package text.codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextCodecTest {

    @Test
    public void encodeBytesIsUrlSafeWithoutPadding() {
        // Standard Base64 of these bytes is "+/8=".
        assertEquals("-_8", TextCodec.encodeBytes(new byte[]{(byte) 0xfb, (byte) 0xff}));
    }
}
