package app.model;

import java.util.ArrayList;
import java.util.List;
import json.JsonReader;

/**
 * Record that also reads a list of string values from the "d" field.
 */
public class ListRecord extends Record {

    public List<String> items;

    @Override
    public void readField(String name, JsonReader reader) {
        // id has no case here and this does not call Record.readField, so parse never sets it.
        switch (name) {
            case "n":
            case "title":
                this.title = reader.nextString();
                break;
            case "d":
                // Each d field replaces items with a fresh list. An item that fails to read is
                // added as null.
                this.items = new ArrayList<>();
                reader.expect(JsonReader.BEGIN_ARRAY);
                while (true) {
                    boolean hasNext = false;
                    try {
                        if (reader.hasNext()) {
                            hasNext = true;
                        } else {
                            reader.expect(JsonReader.END_ARRAY);
                            hasNext = false;
                        }
                    } catch (Exception e) {
                    }
                    if (!hasNext) {
                        break;
                    }
                    String item = null;
                    try {
                        item = reader.nextString();
                    } catch (Exception e) {
                    }
                    this.items.add(item);
                }
                break;
        }
    }

    public ListRecord() {
        // id is never read by readField here, so this non-null default lets parse return true.
        this.id = "";
    }

    /**
     * Class constructor to initialize the public fields of the instance with
     * given values.
     *
     * @param id    the id
     * @param title the title
     */
    public ListRecord(String id, String title) {
        super(id, title);
    }
}
