package app.model;

import json.JsonReader;

public class IntIdRecord extends Record {

    public IntIdRecord() {
    }

    /**
     * Class constructor to initialize the public fields of the instance with
     * given values.
     *
     * @param id    the id
     * @param title the title (label)
     */
    public IntIdRecord(String id, String title) {
        super(id, title);
    }

    /**
     * Invoked by {@link #parse(JsonReader)} to read the value of a field.
     *
     * @param name   the name of the reading field
     * @param reader a {@code JsonReader}
     */
    @Override
    public void readField(String name, JsonReader reader) {
        // The id arrives as a JSON number and is kept as its decimal text, so 42 becomes "42".
        // Other names go to Record.
        switch (name) {
            case "id":
                this.id = Integer.toString(reader.nextInt());
                break;
            // Leave processing other fields to super classes.
            default:
                super.readField(name, reader);
        }
    }
}
