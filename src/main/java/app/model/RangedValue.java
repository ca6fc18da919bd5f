package app.model;

/**
 * Adds integer start and end, both starting at 0, to a name and value pair.
 */
public class RangedValue extends NamedValue {

    public int start;
    public int end;
}
