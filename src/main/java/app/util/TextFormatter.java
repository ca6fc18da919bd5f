/*
 * Static string helper that joins parts and tolerates nulls.
 */
package app.util;

public class TextFormatter {

    /**
     * Joins the three parts in order; a null part counts as empty.
     */
    public static String concat(String first, String second, String third) {
        // E.g. ("a", null, "c") gives "ac". All three null gives an empty string, never null.
        StringBuilder builder = new StringBuilder();
        if (first != null)
            builder.append(first);
        if (second != null)
            builder.append(second);
        if (third != null)
            builder.append(third);
        return builder.toString();
    }
}
