/*
 * Keeps a local SQLite store of three lookup tables (district, clan, job), each described by a
 * TableDescriptor whose columns come from the nested enums. The store is opened on demand through
 * ensureOpen, which caches the handle in database; the query observers in this package read that
 * field right after calling ensureOpen. Creation and upgrade both run through the same three
 * descriptors.
 */
package app.account;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import storage.ColumnType;
import storage.SchemaSource;
import storage.TableDescriptor;

public class LookupDatabase extends SQLiteOpenHelper {

    /**
     * Static descriptors shared by every instance and by the query code; each pairs a table name
     * with its _id key column.
     */
    public static TableDescriptor<DistrictColumn> districts = new TableDescriptor<>("district", DistrictColumn.PKID);
    public static TableDescriptor<ClanColumn> clans = new TableDescriptor<>("clan", ClanColumn.PKID);
    public static TableDescriptor<JobColumn> jobs = new TableDescriptor<>("job", JobColumn.PKID);

    /**
     * Cached handle that is null until ensureOpen runs and null again after close, so read it only
     * after ensureOpen.
     */
    public SQLiteDatabase database;

    public LookupDatabase(Application application) {
        // Version 2 is the schema version SQLiteOpenHelper compares with the stored one; a lower
        // stored version triggers onUpgrade.
        super(application.getApplicationContext(), "HelperDB", null, 2);
    }

    public void ensureOpen() {
        // Reopens when the handle was closed elsewhere as well as when it was never opened, so
        // repeated calls reuse one open handle.
        if (this.database == null || !this.database.isOpen()) {
            this.database = getWritableDatabase();
        }
    }

    @Override
    public void close() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
            // Nulling the field makes the next ensureOpen fetch a fresh handle instead of keeping
            // a closed one.
            this.database = null;
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        districts.create(database);
        jobs.create(database);
        clans.create(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Upgrade is destructive: all three tables are dropped and rebuilt empty, so every stored
        // lookup row is lost.
        districts.drop(database);
        jobs.drop(database);
        clans.drop(database);
        onCreate(database);
    }

    /**
     * Columns of the district table; LookupQueryTask reads CITY for its city list, and
     * MemberInfoObserver filters on CITY to list the NAME values of one city.
     */
    public enum DistrictColumn implements SchemaSource {
        PKID("_id", ColumnType.INTEGER),
        CITY("city", ColumnType.TEXT),
        NAME("name", ColumnType.TEXT);

        public final String columnName;
        public final ColumnType dataType;

        DistrictColumn(String columnName, ColumnType dataType) {
            this.columnName = columnName;
            this.dataType = dataType;
        }

        @Override
        public ColumnType getDataType() {
            return this.dataType;
        }

        @Override
        public String getColumnName() {
            return this.columnName;
        }
    }

    public enum ClanColumn implements SchemaSource {
        PKID("_id", ColumnType.INTEGER),
        NAME("name", ColumnType.TEXT);

        public final String columnName;
        public final ColumnType dataType;

        ClanColumn(String columnName, ColumnType dataType) {
            this.columnName = columnName;
            this.dataType = dataType;
        }

        @Override
        public ColumnType getDataType() {
            return this.dataType;
        }

        @Override
        public String getColumnName() {
            return this.columnName;
        }
    }

    public enum JobColumn implements SchemaSource {
        PKID("_id", ColumnType.INTEGER),
        NAME("name", ColumnType.TEXT);

        public final String columnName;
        public final ColumnType dataType;

        JobColumn(String columnName, ColumnType dataType) {
            this.columnName = columnName;
            this.dataType = dataType;
        }

        @Override
        public ColumnType getDataType() {
            return this.dataType;
        }

        @Override
        public String getColumnName() {
            return this.columnName;
        }
    }
}
