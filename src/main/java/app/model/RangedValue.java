package app.model;

/**
 * Adds integer status and signup, both starting at 0, to a name and value pair.
 */
public class RangedValue extends NamedValue {

    public int status;
    public int signup;
}
