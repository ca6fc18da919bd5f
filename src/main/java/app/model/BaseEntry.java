/*
 * Entry base that keeps the constructor's type; subclasses define kind().
 */
package app.model;

public abstract class BaseEntry {

    public int type;
    public String label;

    public BaseEntry(int listKind) {
        this.type = listKind;
    }

    public abstract int kind();
}
