package encoding;

import java.io.IOException;

import n4.f_2;

/**
 * Casts the value to String and hands it to the context; one stateless shared instance.
 */
final class StringEncoder implements n4.e {
    private static final StringEncoder INSTANCE = new StringEncoder();

    private StringEncoder() {

    }

    public static n4.e getInstance() {
        return INSTANCE;
    }


    @Override
    public void a(Object o, Object val) throws IOException {
        ((f_2) val).b((String) o);
    }
}
