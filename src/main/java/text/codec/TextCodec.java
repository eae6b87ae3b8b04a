package text.codec;

import x9.f_2;

public class TextCodec {

    /**
     * Each TextCodec has its own codec, and every encode and decode method goes through it.
     */
    private m9.a_2 codec = new m9.a_2(-1, null, true);

    private static TextCodec create() {
        return new TextCodec();
    }

    public static String encodeBytes(final byte[] bytes) {
        TextCodec encoder = create();
        return encoder.encode(bytes);
    }

    /**
     * Always decodes as UTF-8. Use decodeWith for text whose bytes came from another charset.
     */
    public String decode(final String base64text) {
        String charset = "UTF-8";
        return decodeWith(base64text, charset);
    }

    public String decodeWith(final String base64text, final String charsetName) {
        byte[] bytes = this.decodeBytes(base64text);
        return f_2.b(bytes, charsetName);
    }


    public String encode(final byte[] bytes) {
        return codec.j(bytes);
    }

    public String encodeWith(final String text, final String charsetName) {
        byte[] data = f_2.d(text, charsetName);
        return encode(data);
    }

    public byte[] decodeBytes(final String base64text) {
        return codec.h(base64text);
    }

    /**
     * Counterpart of decode: the text becomes UTF-8 bytes, which are then encoded.
     */
    public String encodeText(final String text) {
        return encodeWith(text, "UTF-8");
    }

}
