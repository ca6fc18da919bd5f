/*
 * Thrown by JsonReader when a token differs from the expected type.
 */
package json;

public class JsonSyntaxException extends JsonParseException {
    public JsonSyntaxException(String msg, int line, int col) {
        super(msg, line, col);
    }
}
