/*
 * Joins ValueSource and Source under a single get() that returns the value.
 */
package app.values;

import app.common.Source;

public interface ValueSupplier<V> extends ValueSource<V>, Source<V> {
    public V get();
}
