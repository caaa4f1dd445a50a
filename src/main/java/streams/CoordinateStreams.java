package streams;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * A short fluent stream over a collection or an array: filter, map, sort and skip, then a list, a
 * count, the first match or the least/greatest value of a property.
 */
public final class CoordinateStreams<T> {

    private final Stream<T> stream;

    private CoordinateStreams(Stream<T> stream) {
        this.stream = stream;
    }

    public static <T> CoordinateStreams<T> of(Iterable<T> items) {
        return new CoordinateStreams<>(StreamSupport.stream(items.spliterator(), false));
    }

    public static <T> CoordinateStreams<T> streamOf(Iterable<T> items) {
        return of(items);
    }

    public static <T> CoordinateStreams<T> streamOf(T[] items) {
        return new CoordinateStreams<>(Arrays.stream(items));
    }

    public static <T> CoordinateStreams<T> stream(Iterable<T> items) {
        return of(items);
    }

    public static <T> CoordinateStreams<T> from(Iterable<T> items) {
        return of(items);
    }

    public CoordinateStreams<T> filter(Predicate<? super T> predicate) {
        return new CoordinateStreams<>(stream.filter(predicate));
    }

    public <R> CoordinateStreams<R> map(Function<? super T, ? extends R> mapper) {
        return new CoordinateStreams<R>(stream.map(mapper));
    }

    /** Orders the items by the key, least first. */
    public <K extends Comparable<? super K>> CoordinateStreams<T> sortBy(Function<? super T, ? extends K> key) {
        return new CoordinateStreams<>(stream.sorted(Comparator.comparing(key)));
    }

    public CoordinateStreams<T> skip(long count) {
        return new CoordinateStreams<>(stream.skip(count));
    }

    public boolean anyMatch(Predicate<? super T> predicate) {
        return stream.anyMatch(predicate);
    }

    /** The first item that matches, or null. */
    public T firstMatch(Predicate<? super T> predicate) {
        return stream.filter(predicate).findFirst().orElse(null);
    }

    public T firstOrNull(Predicate<? super T> predicate) {
        return firstMatch(predicate);
    }

    public long count() {
        return stream.count();
    }

    public List<T> toList() {
        return stream.collect(Collectors.toList());
    }

    /** The least value of the property; there must be at least one item. */
    public double min(ToDoubleFunction<? super T> property) {
        return stream.mapToDouble(property).min().getAsDouble();
    }

    /** The greatest value of the property; there must be at least one item. */
    public double max(ToDoubleFunction<? super T> property) {
        return stream.mapToDouble(property).max().getAsDouble();
    }
}
