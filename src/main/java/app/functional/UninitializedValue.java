/*
 * A one-constant enum used as a sentinel that no real value, null included, can equal.
 */
package app.functional;

/**
 * Marks a lazy value that has not been computed yet.
 */
public enum UninitializedValue {
    INSTANCE
}
