/*
 * Singleton fallback object encoder that always throws EncodingException naming the value's type.
 * JsonEncoderBuilder uses it for types with no registered encoder.
 */
package encoding;

import com.google.firebase.encoders.EncodingException;

final class ObjectEncoder implements com.google.firebase.encoders.ObjectEncoder {
    private static final ObjectEncoder INSTANCE = new ObjectEncoder();

    private ObjectEncoder() {

    }

    public static com.google.firebase.encoders.ObjectEncoder getInstance() {
        return INSTANCE;
    }

    @Override
    public void encode(Object o, Object o2) {
        throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }
}
