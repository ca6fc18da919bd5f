/*
 * Entry with a tag and a flag. kind() is 2 when the flag is set, otherwise 1.
 */
package app.model;

public class TaggedEntry extends BaseEntry {

    public String tag;
    public boolean flag;

    /**
     * This constructor leaves the flag false, so kind() returns 1.
     */
    public TaggedEntry(int listKind, String tag) {
        super(listKind);
        this.tag = tag;
        this.flag = false;
    }

    public TaggedEntry(int listKind, String tag, boolean flag) {
        super(listKind);
        this.tag = tag;
        this.flag = flag;
    }

    @Override
    public int kind() {
        return flag ? 2 : 1;
    }
}
