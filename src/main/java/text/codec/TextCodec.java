/*
 * Converts between bytes or text and Base64 through one codec per instance. Text is turned into
 * bytes with a named charset, UTF-8 by default, before encoding, and decoded bytes are read back
 * into text the same way.
 */
package text.codec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class TextCodec {

    /**
     * Line length -1 turns off line breaks, and true picks the URL-safe alphabet, which uses - and
     * _ and writes no padding.
     */
    private Base64 codec = new Base64(-1, null, true);

    private static TextCodec create() {
        return new TextCodec();
    }

    public static String encodeBytes(final byte[] bytes) {
        TextCodec encoder = create();
        return encoder.encode(bytes);
    }

    public String decode(final String base64text) {
        String charset = "UTF-8";
        return decodeWith(base64text, charset);
    }

    public String decodeWith(final String base64text, final String charsetName) {
        byte[] bytes = this.decodeBytes(base64text);
        return StringUtils.newString(bytes, charsetName);
    }


    public String encode(final byte[] bytes) {
        return codec.encodeAsString(bytes);
    }

    public String encodeWith(final String text, final String charsetName) {
        byte[] data = StringUtils.getBytesUnchecked(text, charsetName);
        return encode(data);
    }

    public byte[] decodeBytes(final String base64text) {
        return codec.decode(base64text);
    }

    public String encodeText(final String text) {
        return encodeWith(text, "UTF-8");
    }

}
