/*
 * Lists the two column types that TableDescriptor writes into table definitions.
 */
package storage;

/**
 * SQLite type of a column; the constant's name is the type word used in CREATE TABLE.
 */
public enum ColumnType {
    INTEGER,
    TEXT
}
