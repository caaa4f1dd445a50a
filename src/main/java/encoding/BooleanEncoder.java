/*
 * Singleton value encoder that adds a Boolean to the given ValueEncoderContext. JsonEncoderBuilder
 * registers it for Boolean.
 */
package encoding;

import java.io.IOException;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

final class BooleanEncoder implements ValueEncoder {
    private static final BooleanEncoder INSTANCE = new BooleanEncoder();

    private BooleanEncoder() {

    }

    public static ValueEncoder getInstance() {
        return INSTANCE;
    }

    /**
     * Casts both arguments, so a value that is not a Boolean throws ClassCastException.
     */
    @Override
    public void encode(Object o, Object val) throws IOException {
        ((ValueEncoderContext) val).add((Boolean) o);
    }
}
