package encoding;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import n4.f_2;

/**
 * Configurable builder for a JSON encoder.
 */
public final class JsonEncoderBuilder implements o4.b_2<JsonEncoderBuilder> {
    private static final n4.c_2<Object> objectEncoder = ObjectEncoder.getInstance();
    private static final n4.e<String> stringEncoder = StringEncoder.getInstance();
    private static final n4.e<Boolean> booleanEncoder = BooleanEncoder.getInstance();
    private static final DateEncoder dateEncoder = new DateEncoder();

    /**
     * A class sits in at most one of these two maps. Each register method keeps this rule by
     * removing the class from the other map.
     */
    private final Map<Class<?>, n4.c_2<?>> objectEncoders = new HashMap<>();
    private final Map<Class<?>, n4.e<?>> valueEncoders = new HashMap<>();

    // Configuration fields
    private n4.c_2<Object> fallbackEncoder = objectEncoder;
    private boolean ignoreNullValues = false;

    /**
     * String, Boolean and Date get value encoders by default. Registering the same class again
     * replaces them.
     */
    public JsonEncoderBuilder() {
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        registerValueEncoder(Date.class, dateEncoder);
    }

    /**
     * Create an encoder which writes objects as JSON to a writer, using the encoders registered
     * so far.
     */
    public n4.a_2 createStreamEncoder() {
        return new n4.a_2() {
            @Override
            public void a(Object value, Writer out) throws IOException {
                // A new writer is made on every call from the builder's current maps and settings.
                // Registrations made after createStreamEncoder therefore reach later calls.
                final JsonEncodingWriter encoder = new JsonEncodingWriter(out, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
                encoder.encode(value, false);
                encoder.finish();
            }
        };
    }

    /**
     * Lets a configuration object register encoders on this builder; returns this for chaining.
     */
    public JsonEncoderBuilder configure(final o4.a_2 encoderConfig) {
        encoderConfig.a(this);
        return this;
    }

    public JsonEncoderBuilder setIgnoreNullValues(final boolean ignoreNullValues) {
        this.ignoreNullValues = ignoreNullValues;
        return this;
    }

    /**
     * Register object encoder for specific type, replacing any value encoder for it.
     */
    @Override
    public <T> JsonEncoderBuilder a(final Class<T> clazz, final n4.c_2<? super T> encoder) {
        objectEncoders.put(clazz, encoder);
        valueEncoders.remove(clazz);
        return this;
    }

    /**
     * Register value encoder for specific type, replacing any object encoder for it.
     */
    public <T> JsonEncoderBuilder registerValueEncoder(final Class<T> clazz, final n4.e<? super T> encoder) {
        valueEncoders.put(clazz, encoder);
        objectEncoders.remove(clazz);
        return this;
    }

    private static final class DateEncoder implements n4.e {
        /**
         * One formatter serves every date. It is fixed to UTC and the US locale, so output does
         * not depend on device settings; epoch 0 becomes 1970-01-01T00:00:00.000Z.
         */
        private static final DateFormat formatter;

        static {
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void a(Object date, Object valueEncoderContext) throws IOException {
            encodeDate((Date) date, (f_2) valueEncoderContext);
        }


        public void encodeDate(Date date, f_2 valueEncoderContext) throws IOException {
            valueEncoderContext.b(formatter.format(date));
        }
    }

}
