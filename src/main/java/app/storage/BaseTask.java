package app.storage;

/**
 * A cache of values of type T made by CacheRegistry.newCache under an id, kept as bytes through
 * the registry's converter.
 */
public interface BaseTask<T> {
}
