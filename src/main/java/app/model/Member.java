/*
 * Reads a member from a JSON object, taking the id, name and key from the keys "id", "n" and "k".
 * parse walks the name/value pairs and fills the matching field for each of those keys. toString
 * returns the name.
 */
package app.model;

import java.io.IOException;
import json.JsonReader;

public class Member {

    public long id;
    public String name;
    public String key;

    /**
     * Returns true only when a nonzero id was read. An object without "id", or with id 0, gives
     * false.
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
            // Names other than the three cases leave their value unread. The next loop pass sees a
            // non-name token and skips it.
            switch (name) {
                case "id":
                    this.id = reader.nextLong();
                    break;
                case "n":
                    this.name = reader.nextString();
                    break;
                case "k":
                    this.key = reader.nextString();
                    break;
            }
        }
        return this.id != 0;
    }

    /**
     * Returns the name, which is null if "n" never appeared.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
