package encoding;

import java.io.IOException;

import n4.f_2;

/**
 * Casts the value to Boolean and hands it to the context; one stateless shared instance.
 */
final class BooleanEncoder implements n4.e {
    private static final BooleanEncoder INSTANCE = new BooleanEncoder();

    private BooleanEncoder() {

    }

    public static n4.e getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object o, Object val) throws IOException {
        ((f_2) val).c((Boolean) o);
    }
}
