package encoding;

/**
 * Fallback for types with no encoder: it always throws, naming the type it could not encode.
 */
final class ObjectEncoder implements n4.c_2 {
    private static final ObjectEncoder INSTANCE = new ObjectEncoder();

    private ObjectEncoder() {

    }

    public static n4.c_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object o, Object o2) {
        throw new n4.b_2("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }
}
