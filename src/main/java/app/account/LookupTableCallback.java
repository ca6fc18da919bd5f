/*
 * Replaces the lookup tables in a LookupRepository's database with the contents of one JSON reply.
 * parseResponse first collects city, job and clan records into lists and checks the r status. It
 * then clears the districts, jobs and clans tables and inserts the new rows. onSuccess and onError
 * afterwards set the repository's status and syncTask state, and on success also record the sync
 * time in preferences.
 */
package app.account;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.welrovel.pakitulu.R;

import java.io.IOException;
import java.util.ArrayList;

import api.Resource;
import storage.SchemaSource;
import storage.TableDescriptor;
import app.http.HttpUtils;
import app.model.IntIdRecord;
import app.model.LegacyIntIdRecord;
import app.model.ListRecord;
import json.JsonReader;

/**
 * Parses the lookup-table response into cities with their districts, clans and jobs, then replaces
 * the three lookup tables with them. Status becomes Failed on error and UpToDate on success.
 */
public class LookupTableCallback implements HttpUtils.Callback {
    /**
     * Shared repository. It supplies the database to write, the context for preferences, and the
     * status and syncTask that the two outcome methods update.
     */
    public final LookupRepository sync;
    public LookupTableCallback(LookupRepository sync) {
        this.sync = sync;
    }
    @Override
    public void onError(Object context, Exception x) {
        // Failure leaves lastLookupTableTime untouched, so the time of the last good sync stays
        // recorded.
        sync.status.postValue(LookupRepository.SyncState.Failed);
        sync.syncTask.setState(4);
    }
    @Override
    public void onSuccess(Object context, int result) {
        // Every success stamps the current time as lastLookupTableTime and marks the data
        // UpToDate, whatever the result.
        final SharedPreferences pref = sync.context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putLong("lastLookupTableTime", System.currentTimeMillis());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this sees the new time.
        ed.apply();
        sync.status.postValue(LookupRepository.SyncState.UpToDate);
        // The sync has ended: the controller may start the next one once the tables are stale.
        sync.syncTask.setState(0);
    }
    @Override
    public int parseResponse(Object context, JsonReader in) throws IOException, Resource.ResourceException {
        // Records are only buffered here and are written after the whole body is parsed and r is
        // known to be zero. A rejected or malformed reply throws before it reaches the database.
        ArrayList<ListRecord> cities = new ArrayList<>();
        ArrayList<IntIdRecord> clans = new ArrayList<>();
        ArrayList<LegacyIntIdRecord> jobs = new ArrayList<>();
        in.expect(JsonReader.BEGIN_OBJECT);
        // The default status is the unknown-error resource, so a body with no r key throws instead
        // of wiping the tables.
        int r = R.string.error_unknown;
        String m = null;
        // Walks the keys of the object; values that were not read are skipped
        JsonReader object = in;
        while (true) {
            boolean more = false;
            if (object != null) {
                // When peek returns 5 the walk goes on to read a name, and END_OBJECT closes the
                // object and ends it. Any other token is an unread value, which skipValue consumes
                // before checking again.
                int token = object.peek();
                if (token == 5) {
                    more = true;
                } else if (token == JsonReader.END_OBJECT) {
                    object.expect(JsonReader.END_OBJECT);
                    object = null;
                } else {
                    object.skipValue();
                    token = object.peek();
                    if (token == 5) {
                        more = true;
                    } else if (token == JsonReader.END_OBJECT) {
                        object.expect(JsonReader.END_OBJECT);
                        object = null;
                    }
                }
            }
            if (!more)
                break;
            String key = null;
            if (object.peek() != 5)
                object.skipValue();
            key = object.nextName();
            // Values are read from in, the same reader as object, so each value is consumed right
            // after its name.
            if (key.equals("r"))
                r = in.nextInt();
            else if (key.equals("m"))
                m = in.nextString();
            else if (key.equals("cities")) {
                in.expect(JsonReader.BEGIN_ARRAY);
                JsonReader array = in;
                try {
                    while (true) {
                        boolean next;
                        try {
                            // An exception from hasNext or the closing expect ends the loop
                            // instead of failing the parse. In that case array stays non-null, and
                            // the block after the loop drains what remains.
                            if (array.hasNext()) {
                                next = true;
                            } else {
                                array.expect(JsonReader.END_ARRAY);
                                array = null;
                                next = false;
                            }
                        } catch (Exception x) {
                            next = false;
                        }
                        if (!next)
                            break;
                        ListRecord record = new ListRecord();
                        // parse returning false drops just that element and the loop goes on; a
                        // thrown exception goes to the outer catch instead.
                        if (record.parse(in))
                            cities.add(record);
                    }
                } catch (Throwable t) {
                    // skip the rest of the array before passing the failure on
                    if (array != null) {
                        try {
                            while (array.hasNext())
                                array.skipValue();
                            array.expect(JsonReader.END_ARRAY);
                        } catch (Throwable t2) {
                            // A failure while draining is attached to the original error, and the
                            // original is the one rethrown.
                            t.addSuppressed(t2);
                        }
                    }
                    throw t;
                }
                // array is still set here only when the loop stopped on an exception. The rest of
                // the array is then skipped and its end consumed, which leaves the reader on the
                // next key.
                if (array != null) {
                    while (array.hasNext())
                        array.skipValue();
                    array.expect(JsonReader.END_ARRAY);
                }
            }
            else if (key.equals("jobs")) {
                // Same array handling as cities, collecting LegacyIntIdRecord job entries.
                in.expect(JsonReader.BEGIN_ARRAY);
                JsonReader array = in;
                try {
                    while (true) {
                        boolean next;
                        try {
                            if (array.hasNext()) {
                                next = true;
                            } else {
                                array.expect(JsonReader.END_ARRAY);
                                array = null;
                                next = false;
                            }
                        } catch (Exception x) {
                            next = false;
                        }
                        if (!next)
                            break;
                        LegacyIntIdRecord record = new LegacyIntIdRecord();
                        if (record.parse(in))
                            jobs.add(record);
                    }
                } catch (Throwable t) {
                    if (array != null) {
                        try {
                            while (array.hasNext())
                                array.skipValue();
                            array.expect(JsonReader.END_ARRAY);
                        } catch (Throwable t2) {
                            t.addSuppressed(t2);
                        }
                    }
                    throw t;
                }
                if (array != null) {
                    while (array.hasNext())
                        array.skipValue();
                    array.expect(JsonReader.END_ARRAY);
                }
            }
            else if (key.equals("clans")) {
                // Same array handling again, collecting IntIdRecord clan entries.
                in.expect(JsonReader.BEGIN_ARRAY);
                JsonReader array = in;
                try {
                    while (true) {
                        boolean next;
                        try {
                            if (array.hasNext()) {
                                next = true;
                            } else {
                                array.expect(JsonReader.END_ARRAY);
                                array = null;
                                next = false;
                            }
                        } catch (Exception x) {
                            next = false;
                        }
                        if (!next)
                            break;
                        IntIdRecord record = new IntIdRecord();
                        if (record.parse(in))
                            clans.add(record);
                    }
                } catch (Throwable t) {
                    if (array != null) {
                        try {
                            while (array.hasNext())
                                array.skipValue();
                            array.expect(JsonReader.END_ARRAY);
                        } catch (Throwable t2) {
                            t.addSuppressed(t2);
                        }
                    }
                    throw t;
                }
                if (array != null) {
                    while (array.hasNext())
                        array.skipValue();
                    array.expect(JsonReader.END_ARRAY);
                }
            }
        }
        // The status is checked only after the whole body is read, so r may come before or after
        // the arrays. A nonzero value throws with the collected m, and nothing is written.
        if (r != 0)
            throw new Resource.ResourceException(r, m);

        // Now update database
        sync.database.ensureOpen();
        // All three tables are cleared even when the body lacked some arrays. A reply without a
        // cities key therefore leaves districts empty rather than keeping the old rows.
        LookupDatabase.districts.clear(sync.database.database);
        LookupDatabase.jobs.clear(sync.database.database);
        LookupDatabase.clans.clear(sync.database.database);
        // Inserts one districts row per item of each city. For example, a city titled A with items
        // x and y gives rows (A, x) and (A, y), and a city with no items adds nothing.
        for (ListRecord c: cities)
            for (String district: c.items) {
                LookupDatabase db = sync.database;
                String city = c.title;
                db.ensureOpen();
                TableDescriptor table = LookupDatabase.districts;
                SQLiteDatabase sql = db.database;
                // The null-column hack comes from the table's schema, which this cast requires to
                // be a SchemaSource.
                String nullColumnHack = ((SchemaSource) table.schema).nullColumnHack();
                ContentValues values = new ContentValues();
                values.put(table.columnName(LookupDatabase.DistrictColumn.CITY), city);
                values.put(table.columnName(LookupDatabase.DistrictColumn.NAME), district);
                // SQLiteDatabase.insert returns -1 for a row it could not add instead of throwing,
                // so one rejected row does not stop the rest.
                sql.insert(table.tableName, nullColumnHack, values);
            }
        for (IntIdRecord c: clans) {
            LookupDatabase db = sync.database;
            // parseInt throws NumberFormatException for a non-numeric id. By this point the tables
            // are already cleared and the districts rows inserted.
            int id = Integer.parseInt(c.id);
            String title = c.title;
            db.ensureOpen();
            TableDescriptor table = LookupDatabase.clans;
            SQLiteDatabase sql = db.database;
            String nullColumnHack = ((SchemaSource) table.schema).nullColumnHack();
            ContentValues values = new ContentValues();
            values.put(table.columnName(LookupDatabase.ClanColumn.PKID), id);
            values.put(table.columnName(LookupDatabase.ClanColumn.NAME), title);
            sql.insert(table.tableName, nullColumnHack, values);
        }
        // Jobs go in the same way as clans, with the text id parsed to an int for the PKID column.
        for (LegacyIntIdRecord j: jobs) {
            LookupDatabase db = sync.database;
            int id = Integer.parseInt(j.id);
            String title = j.title;
            db.ensureOpen();
            TableDescriptor table = LookupDatabase.jobs;
            SQLiteDatabase sql = db.database;
            String nullColumnHack = ((SchemaSource) table.schema).nullColumnHack();
            ContentValues values = new ContentValues();
            values.put(table.columnName(LookupDatabase.JobColumn.PKID), id);
            values.put(table.columnName(LookupDatabase.JobColumn.NAME), title);
            sql.insert(table.tableName, nullColumnHack, values);
        }
        // r is zero here, having passed the check above.
        return r;
    }
}
