/*
 * Entry whose kind() is always 0, where TaggedEntry gives 1 or 2.
 */
package app.model;

public class DefaultEntry extends BaseEntry {

    public DefaultEntry(int listKind) {
        super(listKind);
    }

    @Override
    public int kind() {
        return 0;
    }
}
