package text.codec;

import org.apache.commons.codec.binary.Base64;

public class BytesCodec {

    /**
     * Each call builds a fresh Base64, so calls never share an encoder instance.
     */
    public static String encode(final byte[] data) {
        Base64 encoder = createEncoder();
        return encoder.encodeAsString(data);
    }

    private static Base64 createEncoder() {
        return new Base64();
    }

    public static byte[] decode(final String text) {
        Base64 decoder = createEncoder();
        return decoder.decode(text);
    }
}
