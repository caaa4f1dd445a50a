/*
 * Collects per-type encoders in two maps. Registering a class in one map removes it from the
 * other, so each class has one encoder. String, Boolean and Date value encoders are registered by
 * default, and other types fall through to an encoder that throws. createStreamEncoder returns a
 * DataEncoder that builds a new JsonEncodingWriter from these maps and settings on each encode
 * call.
 */
package encoding;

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

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

/**
 * Configurable builder for a JSON encoder.
 */
public final class JsonEncoderBuilder implements EncoderConfig<JsonEncoderBuilder> {
    private static final com.google.firebase.encoders.ObjectEncoder<Object> objectEncoder = ObjectEncoder.getInstance();
    private static final ValueEncoder<String> stringEncoder = StringEncoder.getInstance();
    private static final ValueEncoder<Boolean> booleanEncoder = BooleanEncoder.getInstance();
    private static final DateEncoder dateEncoder = new DateEncoder();

    private final Map<Class<?>, com.google.firebase.encoders.ObjectEncoder<?>> objectEncoders = new HashMap<>();
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

    // Configuration fields
    private com.google.firebase.encoders.ObjectEncoder<Object> fallbackEncoder = objectEncoder;
    private boolean ignoreNullValues = false;

    /**
     * Defaults are value encoders, so registering an object encoder for one of these classes
     * replaces the default.
     */
    public JsonEncoderBuilder() {
        registerEncoder(String.class, stringEncoder);
        registerEncoder(Boolean.class, booleanEncoder);
        registerEncoder(Date.class, dateEncoder);
    }

    /**
     * Create an encoder which writes objects as JSON to a writer, using the encoders registered
     * so far.
     */
    public DataEncoder createStreamEncoder() {
        // The anonymous encoder reads the builder's fields on each call, so later registrations or
        // changes to ignoreNullValues reach encoders that were already created.
        return new DataEncoder() {
            @Override
            public void encode(Object value, Writer out) throws IOException {
                final JsonEncodingWriter encoder = new JsonEncodingWriter(out, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
                // Each call writes one root value and ends with finish, so one writer never spans
                // two values.
                encoder.encode(value, false);
                encoder.finish();
            }

            @Override
            public String encode(Object value) {
                final StringWriter out = new StringWriter();
                try {
                    encode(value, out);
                } catch (IOException ignored) {
                    // a StringWriter does not throw
                }
                return out.toString();
            }
        };
    }

    /**
     * Lets a Configurator register its encoders on this builder, and returns the builder for
     * chaining.
     */
    public JsonEncoderBuilder configure(final Configurator encoderConfig) {
        encoderConfig.configure(this);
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
    public <T> JsonEncoderBuilder registerEncoder(final Class<T> clazz, final com.google.firebase.encoders.ObjectEncoder<? super T> encoder) {
        objectEncoders.put(clazz, encoder);
        valueEncoders.remove(clazz);
        return this;
    }

    /**
     * Register value encoder for specific type, replacing any object encoder for it.
     */
    @Override
    public <T> JsonEncoderBuilder registerEncoder(final Class<T> clazz, final ValueEncoder<? super T> encoder) {
        valueEncoders.put(clazz, encoder);
        objectEncoders.remove(clazz);
        return this;
    }

    private static final class DateEncoder implements ValueEncoder {
        private static final DateFormat formatter;

        static {
            // Gives UTC ISO 8601 text with milliseconds. For example, a Date at epoch zero becomes
            // "1970-01-01T00:00:00.000Z". Every DateEncoder shares this one formatter.
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Object date, Object valueEncoderContext) throws IOException {
            encodeDate((Date) date, (ValueEncoderContext) valueEncoderContext);
        }


        public void encodeDate(Date date, ValueEncoderContext valueEncoderContext) throws IOException {
            valueEncoderContext.add(formatter.format(date));
        }
    }

}
