/*
 * Holds a name and a value as public strings, both null until assigned.
 */
package app.model;

public class NamedValue {

    public String name;
    public String value;
}
