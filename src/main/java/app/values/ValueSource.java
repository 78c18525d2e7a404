/*
 * The same one-method shape as app.common.Source, in a separate package.
 */
package app.values;

/**
 * Something that hands out a value of type V.
 */
public interface ValueSource<V> {
    V get();
}
