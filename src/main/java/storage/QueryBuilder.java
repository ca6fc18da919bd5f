/*
 * Helper that grows SQL clause text in place. TableDescriptor uses it to join column definitions
 * with commas.
 */
package storage;

public class QueryBuilder {

    /**
     * Appends text to a clause, putting the separator first when the clause already holds
     * something, e.g. "a" then "b" with ", " gives "a, b".
     */
    public static void append(StringBuilder clause, String text, String separator) {
        if (clause.length() > 0)
            clause.append(separator);
        clause.append(text);
    }
}
