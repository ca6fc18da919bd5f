/*
 * Holds a fixed array of four integer ids.
 */
package app.login;

public final class ThemeAttributes {
    public static final int[] attributeIds = {
            2130968811,
            2130968815,
            2130968816,
            2130968821};
}
