/*
 * A single-method mapping from a value of type T to a value of type U.
 */
package app.storage;

public interface Converter<T, U> {
    U apply(T from);
}
