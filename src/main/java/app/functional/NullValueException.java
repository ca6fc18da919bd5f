/*
 * NullPointerException subtype created with no message or cause.
 */
package app.functional;

public class NullValueException extends NullPointerException {
    public NullValueException() {
    }
}
