/*
 * A one-method supplier: each call to get returns a value of V.
 */
package app.common;

/**
 * Something that hands out a value of type V.
 */
public interface Source<V> {
    V get();
}
