/*
 * Serializes an object graph to JSON through one Android JsonWriter that the root context shares
 * with every nested context created from it. encode picks a path by the value's type, and
 * registered encoders call back into the add, inline and nested methods. Each of those first runs
 * use(), which ends any nested object left open by an earlier nested() call before the parent
 * writes more. finish has to be called last, to close what is still open and flush.
 */
package encoding;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Writes one value as JSON to a writer. Types with a registered object encoder become JSON objects
 * filled field by field through this context; types with a value encoder become single JSON
 * values; nulls, numbers, arrays, collections, maps and enums are written directly; anything else
 * goes to the fallback encoder.
 */
final class JsonEncodingWriter implements ObjectEncoderContext, ValueEncoderContext {
    /**
     * A single writer is shared down the whole context tree, so all output lands in one stream in
     * the order the calls are made.
     */
    private final JsonWriter jsonWriter;
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    private final ObjectEncoder<Object> fallbackEncoder;
    /**
     * When true, only add(String, Object) and the descriptor overload that calls it skip a null,
     * writing no name at all; nulls inside arrays, collections or direct encode calls are still
     * written as null.
     */
    private final boolean ignoreNullValues;

    /** The context of a nested object still open under this one; closed when this one is used again. */
    private JsonEncodingWriter openChild;
    /**
     * Set false only when a parent closes this child; any later use() throws, because the JSON
     * object this context wrote into has already ended.
     */
    private boolean active = true;

    /**
     * The root context; children made by nested() copy its writer, encoders and null setting
     * through the private constructor.
     */
    JsonEncodingWriter(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
                       Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
                       boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * A child starts active and with no open child of its own.
     */
    private JsonEncodingWriter(JsonEncodingWriter parent) {
        this.jsonWriter = parent.jsonWriter;
        this.objectEncoders = parent.objectEncoders;
        this.valueEncoders = parent.valueEncoders;
        this.fallbackEncoder = parent.fallbackEncoder;
        this.ignoreNullValues = parent.ignoreNullValues;
    }

    /**
     * Writes the value. An inline object adds its fields to the object being written instead of
     * opening one of its own.
     */
    @SuppressWarnings("unchecked")
    JsonEncodingWriter encode(Object value, boolean inline) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
            return this;
        }
        // Encoders are looked up by the exact runtime class, so a subclass of a registered type
        // finds no entry here and falls through to the checks below.
        ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) objectEncoders.get(value.getClass());
        if (objectEncoder != null) {
            return encodeObject(objectEncoder, value, inline);
        }
        ValueEncoder<Object> valueEncoder = (ValueEncoder<Object>) valueEncoders.get(value.getClass());
        if (valueEncoder != null) {
            valueEncoder.encode(value, this);
            return this;
        }
        if (value instanceof Number) {
            jsonWriter.value((Number) value);
            return this;
        }
        // Tested before the general array case, so a byte array becomes one Base64 string rather
        // than a JSON array of numbers.
        if (value instanceof byte[]) {
            return add((byte[]) value);
        }
        // Any other array, primitive ones included, is read by reflection; each element is boxed
        // and encoded non-inline, so object elements get their own braces.
        if (value.getClass().isArray()) {
            jsonWriter.beginArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                encode(Array.get(value, i), false);
            }
            jsonWriter.endArray();
            return this;
        }
        if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection<?>) value) {
                encode(item, false);
            }
            jsonWriter.endArray();
            return this;
        }
        // Keys become strings through String.valueOf, so the key 1 is written as "1" and a null
        // key as "null"; entries go through add, so null values are dropped when ignoreNullValues
        // is set.
        if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            jsonWriter.endObject();
            return this;
        }
        // An enum whose class has a registered encoder never gets here, because the encoder
        // lookups run first.
        if (value instanceof Enum) {
            jsonWriter.value(((Enum<?>) value).name());
            return this;
        }
        return encodeObject(fallbackEncoder, value, inline);
    }

    /**
     * With inline false an encoder that adds a field a with 1 writes {"a":1}; with inline true
     * only "a":1 is written, into the object already open. closeChild runs before endObject so a
     * nested object the encoder left open ends inside these braces.
     */
    private JsonEncodingWriter encodeObject(ObjectEncoder<Object> encoder, Object value, boolean inline)
            throws IOException {
        if (!inline) {
            jsonWriter.beginObject();
        }
        encoder.encode(value, this);
        closeChild();
        if (!inline) {
            jsonWriter.endObject();
        }
        return this;
    }

    /** Closes what is still open and flushes the writer. */
    void finish() throws IOException {
        closeChild();
        jsonWriter.flush();
    }

    /**
     * Closes the deepest level first: for root, child A and grandchild B, B's object ends, A's
     * link is cleared, and then A's object ends, so every endObject matches its beginObject.
     */
    private void closeChild() throws IOException {
        if (openChild != null) {
            openChild.closeChild();
            openChild.active = false;
            openChild = null;
            jsonWriter.endObject();
        }
    }

    // A context is used again: its open nested object ends here.
    private void use() throws IOException {
        if (!active) {
            throw new EncodingException("This nested context was closed when its parent was used again");
        }
        closeChild();
    }

    /**
     * use() runs before the name is written, so the name goes into this object and not into a
     * child still open.
     */
    private JsonWriter field(String name) throws IOException {
        use();
        return jsonWriter.name(name);
    }

    @Override
    public JsonEncodingWriter add(String name, Object value) throws IOException {
        if (value == null && ignoreNullValues) {
            return this;
        }
        field(name);
        return encode(value, false);
    }

    @Override
    public JsonEncodingWriter add(String name, double value) throws IOException {
        field(name).value(value);
        return this;
    }

    @Override
    public JsonEncodingWriter add(String name, int value) throws IOException {
        field(name).value(value);
        return this;
    }

    @Override
    public JsonEncodingWriter add(String name, long value) throws IOException {
        field(name).value(value);
        return this;
    }

    @Override
    public JsonEncodingWriter add(String name, boolean value) throws IOException {
        field(name).value(value);
        return this;
    }

    @Override
    public JsonEncodingWriter add(FieldDescriptor field, Object value) throws IOException {
        return add(field.getName(), value);
    }

    /**
     * The float is widened to double and written through the double overload.
     */
    @Override
    public JsonEncodingWriter add(FieldDescriptor field, float value) throws IOException {
        return add(field.getName(), (double) value);
    }

    @Override
    public JsonEncodingWriter add(FieldDescriptor field, double value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonEncodingWriter add(FieldDescriptor field, int value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonEncodingWriter add(FieldDescriptor field, long value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonEncodingWriter add(FieldDescriptor field, boolean value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonEncodingWriter inline(Object value) throws IOException {
        // The value's fields are written into the current object without braces of their own; a
        // plain value such as a number is written bare.
        use();
        return encode(value, true);
    }

    @Override
    public JsonEncodingWriter nested(String name) throws IOException {
        // Only one open child is kept: a second nested() call first closes the earlier child
        // through field and use().
        field(name).beginObject();
        openChild = new JsonEncodingWriter(this);
        return openChild;
    }

    @Override
    public JsonEncodingWriter nested(FieldDescriptor field) throws IOException {
        return nested(field.getName());
    }

    /**
     * These nameless overloads let a value encoder write its single JSON value through this
     * context.
     */
    @Override
    public JsonEncodingWriter add(String value) throws IOException {
        use();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonEncodingWriter add(float value) throws IOException {
        use();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonEncodingWriter add(double value) throws IOException {
        use();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonEncodingWriter add(int value) throws IOException {
        use();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonEncodingWriter add(long value) throws IOException {
        use();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonEncodingWriter add(boolean value) throws IOException {
        use();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonEncodingWriter add(byte[] bytes) throws IOException {
        use();
        if (bytes == null) {
            jsonWriter.nullValue();
        } else {
            // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
            jsonWriter.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
        }
        return this;
    }
}
