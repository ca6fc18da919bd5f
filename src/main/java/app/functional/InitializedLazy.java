/*
 * Lazy whose value is given up front; getValue returns it as is, and toString prints "null" for a
 * null value.
 */
package app.functional;

import java.io.Serializable;

public final class InitializedLazy<T> implements Lazy<T>, Serializable {
    public final T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public InitializedLazy(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }
}
