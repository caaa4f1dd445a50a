/*
 * Declares a deprecated factory that creates a typed cache for an id, given a converter to bytes.
 */
package app.storage;

public interface CacheRegistry {

    @Deprecated
    <T> BaseTask<T> newCache(String id, Class<T> type, Converter<T, byte[]> converter);
}
