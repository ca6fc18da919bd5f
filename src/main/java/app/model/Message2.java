/*
 * Reads a message from a JSON object: its id, text, timestamp and a replied flag. parse walks the
 * name/value pairs and hands each known key to a reader call. The replied key accepts a null, a
 * string or a boolean token and turns each into a boolean. The boolean case reads the reader's
 * peeked field directly and clears it to consume the token.
 */
package app.model;

import java.io.IOException;
import java.util.Date;
import json.JsonReader;

public class Message2 {

    public long id;
    public String text;
    public Date dateTime;
    public boolean replied;

    /**
     * Returns true unless a negative id was read. Because id starts at 0, an object without "id"
     * still returns true.
     */
    public boolean parse(JsonReader reader) throws IOException {
        reader.expect(JsonReader.BEGIN_OBJECT);
        JsonReader current = reader;
        String name;
        while (true) {
            boolean hasNext = false;
            if (current != null) {
                // 5 is a field name
                int token = current.peek();
                if (token == 5) {
                    hasNext = true;
                } else if (token == JsonReader.END_OBJECT) {
                    current.expect(JsonReader.END_OBJECT);
                    current = null;
                } else {
                    // skip a value that is not a name, then look again
                    current.skipValue();
                    token = current.peek();
                    if (token == 5) {
                        hasNext = true;
                    } else if (token == JsonReader.END_OBJECT) {
                        current.expect(JsonReader.END_OBJECT);
                        current = null;
                    }
                }
            }
            if (!hasNext) {
                break;
            }
            name = null;
            if (current.peek() != 5) {
                current.skipValue();
            }
            name = current.nextName();
            switch (name) {
                case "id":
                    this.id = reader.nextLong();
                    break;
                case "datetime":
                    this.dateTime = reader.nextDate();
                    break;
                case "msg":
                    this.text = reader.nextString();
                    break;
                case "replied":
                    if (reader.peek() == 9) {
                        // null counts as not replied
                        this.replied = false;
                        // expect(9) consumes the null, so the next pass starts at a name.
                        reader.expect(9);
                    } else if (reader.peek() == 12294) {
                        // a string value counts as replied
                        this.replied = true;
                        reader.nextString();
                    } else {
                        // a boolean token keeps its value above the low 16 bits
                        reader.peek();
                        // Example: a peeked value of 4104 gives false, while 0x10000 | 4104 gives
                        // true. Any other low half throws a syntax error, and replied keeps its
                        // earlier value.
                        int peeked = reader.peeked;
                        if ((0xffff & peeked) != 4104) {
                            throw reader.syntaxError(4104);
                        }
                        this.replied = (peeked & ~0xffff) != 0;
                        // Resetting peeked to 0 consumes the boolean. The other two branches
                        // consume their token through reader calls.
                        reader.peeked = 0;
                    }
                    break;
            }
        }
        return this.id >= 0;
    }
}
