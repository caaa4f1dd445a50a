/*
 * Singleton value encoder that adds a String to the given ValueEncoderContext. JsonEncoderBuilder
 * registers it for String by default.
 */
package encoding;

import java.io.IOException;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

final class StringEncoder implements ValueEncoder {
    private static final StringEncoder INSTANCE = new StringEncoder();

    private StringEncoder() {

    }

    public static ValueEncoder getInstance() {
        return INSTANCE;
    }


    /**
     * Casts both arguments, so a value that is not a String throws ClassCastException.
     */
    @Override
    public void encode(Object o, Object val) throws IOException {
        ((ValueEncoderContext) val).add((String) o);
    }
}
