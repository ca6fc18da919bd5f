/*
 * Column contract that TableDescriptor reads to name, type and build each column of a table.
 */
package storage;

/**
 * One column of a table, implemented by the enum that lists a table's columns.
 */
public interface SchemaSource {
    ColumnType getDataType();

    String getColumnName();

    /**
     * The nullColumnHack passed to SQLiteDatabase.insert; none by default.
     */
    default String nullColumnHack() {
        return null;
    }
}
