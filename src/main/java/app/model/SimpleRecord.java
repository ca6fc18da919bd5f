package app.model;

/**
 * Has only the two-value constructor, so it cannot be created empty.
 */
public class SimpleRecord extends Record {

    /**
     * Class constructor to initialize the public fields of the instance with
     * given values.
     *
     * @param id    the id
     * @param title the title (label)
     */
    public SimpleRecord(String id, String title) {
        super(id, title);
    }
}
