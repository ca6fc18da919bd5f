/*
 * Base reader for records with an id and a title. parse runs the name/value loop and passes each
 * name to readField. Subclasses override readField to handle more keys and fall back to this
 * version. A record is either built empty with both fields null or built with both fields set
 * directly, and toString shows the title.
 */
package app.model;

import json.JsonReader;

public class Record {

    public String id;
    public String title;

    /**
     * Returns whether id is non-null afterwards, so an id set by a constructor also counts as
     * success.
     */
    public boolean parse(JsonReader reader) {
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
            // A handled name must consume exactly one value. A name readField ignores leaves its
            // value for the next pass to skip.
            readField(name, reader);
        }
        return this.id != null;
    }

    public Record() {
    }

    /**
     * Class constructor to initialize the public fields of the instance with
     * given values.
     *
     * @param id    the id
     * @param title the title (label)
     */
    public Record(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Matches "id" and the two title keys. Any other name falls through without reading.
     */
    public void readField(String name, JsonReader reader) {
        switch (name) {
            case "id":
                this.id = reader.nextString();
                break;
            case "n":
            case "title":
                this.title = reader.nextString();
                break;
        }
    }

    /**
     * Returns the title, which is null when none was set.
     */
    @Override
    public String toString() {
        return title;
    }
}
