/*
 * Defines the single read that lazily computed values expose to their callers.
 */
package app.functional;

/**
 * A value computed at most once, on first use.
 */
public interface Lazy<T> {
    T getValue();
}
