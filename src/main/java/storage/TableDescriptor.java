/*
 * Builds and runs SQL for one SQLite table whose columns are the constants of an enum. create
 * walks every constant to write the column list and marks the constructor's constant as the key.
 * Query collects clause text and runs a select, wrapping the result in Cursor. Cursor reads values
 * by column constant and closes the underlying cursor when it passes the end.
 */
package storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Describes one table whose columns are the constants of the enum E. The key column given to the
 * constructor is the INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out.
 */
public class TableDescriptor<E extends Enum<E> & SchemaSource> {
    public final String tableName;
    /**
     * The key column. Its enum class also supplies every other column of the table.
     */
    public final E schema;

    public TableDescriptor(String tableName, E schema) {
        this.tableName = tableName;
        this.schema = schema;
    }

    public String columnName(E column) {
        return column.getColumnName();
    }

    public void create(SQLiteDatabase db) {
        StringBuilder definition = new StringBuilder();
        // getDeclaringClass is used rather than getClass, so a constant with its own body still
        // leads to the enum's full constant list.
        for (E column : schema.getDeclaringClass().getEnumConstants()) {
            String type = column.getDataType().name();
            if (column == schema)
                type += " PRIMARY KEY";
            // E.g. constants id (INTEGER, the key) and name (TEXT) give "id INTEGER PRIMARY KEY,
            // name TEXT".
            QueryBuilder.append(definition, columnName(column) + " " + type, ", ");
        }
        db.execSQL("CREATE TABLE " + tableName + " (" + definition + ")");
    }

    public void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Deletes every row and keeps the table.
     */
    public void clear(SQLiteDatabase db) {
        db.delete(tableName, null, null);
    }

    /**
     * A select on this table, filled through its clauses and then run. With no columns it reads
     * every column. Otherwise it reads the key column plus the given columns, one row for each
     * distinct value of the given columns.
     */
    public class Query {
        public final SQLiteDatabase database;
        public final StringBuilder columns = new StringBuilder();
        public final StringBuilder selection = new StringBuilder();
        public final StringBuilder orderBy = new StringBuilder();
        /**
         * Values bound to the ? placeholders in selection; null when there are none.
         */
        public String[] selectionArgs;

        public Query(SQLiteDatabase database) {
            this.database = database;
        }

        /**
         * Returns a cursor already on the first row, or null when no row matches.
         */
        public Cursor run() {
            String[] projection = null;
            String groupBy = null;
            if (columns.length() > 0) {
                // columns is one string, possibly comma-joined, and is passed as a single
                // projection entry next to the key column.
                projection = new String[]{columnName(schema), columns.toString()};
                groupBy = columns.toString();
            }
            android.database.Cursor rows = database.query(tableName, projection,
                    selection.length() > 0 ? selection.toString() : null, selectionArgs,
                    groupBy, null, orderBy.length() > 0 ? orderBy.toString() : null);
            // An empty result is closed here, so callers only ever receive a cursor that has rows.
            if (!rows.moveToFirst()) {
                rows.close();
                return null;
            }
            return new Cursor(rows);
        }
    }

    /**
     * Reads the rows of a query by column constant. It closes itself once moved past the last row.
     */
    public class Cursor {
        public final android.database.Cursor rows;

        public Cursor(android.database.Cursor rows) {
            this.rows = rows;
        }

        public String getString(E column) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the column is not part of
            // the selected columns.
            return rows.getString(rows.getColumnIndexOrThrow(columnName(column)));
        }

        public boolean moveToNext() {
            if (rows.moveToNext())
                return true;
            // Closed at the end, so a loop that runs until false needs no separate close. A loop
            // that stops early has to close rows itself.
            rows.close();
            return false;
        }
    }
}
