/*
 * Reports malformed JSON as an IOException that carries only the message.
 */
package json;

import java.io.IOException;

public class JsonParseException extends IOException {
    public JsonParseException(String msg, int line, int col) {
        super(msg);
    }
}
