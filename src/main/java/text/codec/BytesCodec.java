package text.codec;

public class BytesCodec {

    /**
     * Each call builds a fresh m9.a_2, so calls never share an encoder instance.
     */
    public static String encode(final byte[] data) {
        m9.a_2 encoder = createEncoder();
        return encoder.j(data);
    }

    private static m9.a_2 createEncoder() {
        return new m9.a_2();
    }

    public static byte[] decode(final String text) {
        m9.a_2 decoder = createEncoder();
        return decoder.h(text);
    }
}
