/*
 * Builds a JSON Serializer from per-class encoders kept in two maps: struct encoders and scalar
 * value encoders. Registering a class in one map removes it from the other, so each class has
 * exactly one kind of encoder. Each serialize call builds a new JsonWriter from these maps, the
 * fallback encoder and the ignoreNulls flag. Types with no encoder go to the fallback, which
 * throws EncodingException with the class's name.
 */
package app.json;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import encoding.ScalarContext;
import encoding.ScalarEncoder;
import encoding.Serializer;
import encoding.StructContext;
import encoding.StructEncoder;
import registry.EncoderModule;
import registry.EncoderRegistry;

public final class JsonEncoderBuilder implements EncoderRegistry<JsonEncoderBuilder> {

    private final Map<Class<?>, StructEncoder<?>> encoders = new HashMap();
    private final Map<Class<?>, ScalarEncoder<?>> valueEncoders = new HashMap();
    /**
     * The default fallback is objectEncoder, which always throws instead of writing anything.
     */
    private StructEncoder<Object> fallbackEncoder = objectEncoder;
    private boolean ignoreNulls = false;

    private static final StructEncoder<Object> objectEncoder= (o, context) -> encodeUnknown(o, context);
    private static void encodeUnknown(Object o, StructContext context) throws IOException {
        throw new EncodingException("Couldn't find encoder for type "
                + o.getClass().getCanonicalName());
    }

    @Override
    public <T> JsonEncoderBuilder registerEncoder(Class<T> clazz, StructEncoder<? super T> encoder) {
        // The class is removed from the value map so that a later struct registration replaces an
        // earlier value registration.
        this.encoders.put(clazz, encoder);
        this.valueEncoders.remove(clazz);
        return this;
    }

    public <T> JsonEncoderBuilder registerValueEncoder(Class<T> clazz, ScalarEncoder<? super T> encoder) {
        this.valueEncoders.put(clazz, encoder);
        this.encoders.remove(clazz);
        return this;
    }

    private static final ScalarEncoder<String> stringEncoder = (o, context) -> encodeString(o, context);
    private static final ScalarEncoder<Boolean> booleanEncoder = (o, context) -> encodeBoolean(o, context);


    /**
     * Built-ins go through registerValueEncoder, so calling registerEncoder for String, Boolean or
     * Date afterwards replaces them.
     */
    public JsonEncoderBuilder() {
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        registerValueEncoder(Date.class, dateEncoder);
    }

    private static void encodeString(String o, ScalarContext context) throws IOException {
        context.writeString(o);
    }
    private static void encodeBoolean(Boolean o, ScalarContext context) throws IOException {
        context.writeBoolean(o);
    }

    private static final DateEncoder dateEncoder = new DateEncoder();
    /**
     * Writes dates as UTC ISO-8601 strings with milliseconds. For example, new Date(0) becomes
     * "1970-01-01T00:00:00.000Z".
     */
    private static final class DateEncoder implements ScalarEncoder {
        private static final DateFormat isoFormat;

        static {
            isoFormat = new SimpleDateFormat(
                    "yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'", Locale.US);
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        }
        private DateEncoder() {

        }

        public void encodeDate(Date date, ScalarContext context) throws IOException {
            context.writeString(isoFormat.format(date));
        }

        @Override
        public void encode(Object obj, Object obj2) throws IOException {
            encodeDate((Date) obj, (ScalarContext) obj2);
        }
    }

    public Serializer createSerializer() {
        return new Serializer() {
            @Override
            public void serialize(Object o, Writer writer) throws IOException {
                // The builder's fields are read at each call, so encoders registered or
                // ignoreNulls changed after createSerializer still affect this serializer.
                JsonWriter jsonWriter = new JsonWriter(writer, encoders, valueEncoders, fallbackEncoder, ignoreNulls);
                jsonWriter.writeValue(o, false);
                jsonWriter.finish();
            }

            @Override
            public String serializeToString(Object o) {
                StringWriter stringWriter = new StringWriter();
                try {
                    serialize(o, stringWriter);
                } catch (IOException e) {
                    // ignored
                }
                return stringWriter.toString();
            }
        };
    }

    /**
     * The module registers its encoders by calling back into this builder, so configure returns
     * the same builder for chaining.
     */
    public JsonEncoderBuilder configure(EncoderModule module) {
        module.configure(this);
        return this;
    }

    public JsonEncoderBuilder setIgnoreNulls(boolean ignoreNulls) {
        this.ignoreNulls = ignoreNulls;
        return this;
    }
}
