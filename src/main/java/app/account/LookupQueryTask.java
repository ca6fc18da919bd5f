/*
 * Runs one of four callbacks, chosen by kind, when the observed value changes. Kinds 0 to 2 ignore
 * the value and read the clan, district or job table from the repository's LookupDatabase, turn
 * every row into a record and hand the whole list to a ListConsumer. Kind 3 takes a Resource and,
 * on success, resolves a URL and loads it into a web view. owner and callback are typed Object and
 * cast back by each branch, so the constructor used must match the kind.
 */
package app.account;

import androidx.lifecycle.Observer;

import api.ApiConfig;
import api.Resource;

import app.model.IntIdRecord;
import app.model.LegacyIntIdRecord;
import app.model.ListRecord;
import app.model.NamedValue;

import com.welrovel.pakitulu.ui.BBSFragment;
import com.welrovel.pakitulu.ui.WebViewDialogFragment;

import java.util.ArrayList;
import java.util.Objects;

import storage.QueryBuilder;
import storage.TableDescriptor;

public final class LookupQueryTask implements Observer {

    public final Object owner;

    public final Object callback;
    /**
     * Selects the branch in onChanged: 0 clans, 1 cities, 2 jobs, anything else the web-view
     * branch; the first constructor fixes it at 3.
     */
    public final int kind;

    public LookupQueryTask(BBSFragment.BbsListener owner, WebViewDialogFragment callback) {
        this.kind = 3;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Pass 0, 1 or 2 here; any other kind reaches the default branch, which casts owner to
     * BbsListener and throws ClassCastException for a LookupRepository.
     */
    public LookupQueryTask(LookupRepository owner, ListConsumer callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object object) {
        switch (kind) {
            case 0: {
                LookupRepository lookupRepository = (LookupRepository) owner;
                ListConsumer listConsumer = (ListConsumer) callback;
                LookupDatabase lookupDatabase = lookupRepository.database;
                LookupDatabase.ClanColumn idColumn = LookupDatabase.ClanColumn.PKID;
                LookupDatabase.ClanColumn nameColumn = LookupDatabase.ClanColumn.NAME;
                // ensureOpen must come before reading lookupDatabase.database, which stays null
                // until the helper has opened it.
                lookupDatabase.ensureOpen();
                TableDescriptor<LookupDatabase.ClanColumn> tableDescriptor = LookupDatabase.clans;
                TableDescriptor.Query query = tableDescriptor.new Query(lookupDatabase.database);
                // Adds the name column to the query and orders rows by _id, so clans reach the
                // consumer in key order.
                QueryBuilder.append(query.columns, tableDescriptor.columnName(nameColumn), ", ");
                QueryBuilder.append(query.orderBy, tableDescriptor.columnName(idColumn), ", ");
                TableDescriptor.Cursor cursor = query.run();
                ArrayList clans = new ArrayList<>();
                // A null cursor gives an empty list; otherwise the first row is read before
                // moveToNext is called, so the cursor must already sit on a row.
                if (cursor != null) {
                    do {
                        clans.add(new IntIdRecord(cursor.getString(idColumn), cursor.getString(nameColumn)));
                    } while (cursor.moveToNext());
                }
                listConsumer.accept(clans);
                return;
            }
            case 1: {
                LookupRepository lookupRepository = (LookupRepository) owner;
                ListConsumer listConsumer = (ListConsumer) callback;
                LookupDatabase lookupDatabase = lookupRepository.database;
                LookupDatabase.DistrictColumn cityColumn = LookupDatabase.DistrictColumn.CITY;
                lookupDatabase.ensureOpen();
                TableDescriptor<LookupDatabase.DistrictColumn> tableDescriptor = LookupDatabase.districts;
                TableDescriptor.Query query = tableDescriptor.new Query(lookupDatabase.database);
                // Unlike the clan and job branches, no ordering is appended here.
                QueryBuilder.append(query.columns, tableDescriptor.columnName(cityColumn), ", ");
                TableDescriptor.Cursor cursor = query.run();
                ArrayList cities = new ArrayList<>();
                if (cursor != null) {
                    do {
                        cities.add(new ListRecord(cursor.getString(LookupDatabase.DistrictColumn.PKID), cursor.getString(cityColumn)));
                    } while (cursor.moveToNext());
                }
                listConsumer.accept(cities);
                return;
            }
            case 2: {
                LookupRepository lookupRepository = (LookupRepository) owner;
                ListConsumer listConsumer = (ListConsumer) callback;
                LookupDatabase lookupDatabase = lookupRepository.database;
                LookupDatabase.JobColumn idColumn = LookupDatabase.JobColumn.PKID;
                LookupDatabase.JobColumn nameColumn = LookupDatabase.JobColumn.NAME;
                lookupDatabase.ensureOpen();
                TableDescriptor<LookupDatabase.JobColumn> tableDescriptor = LookupDatabase.jobs;
                TableDescriptor.Query query = tableDescriptor.new Query(lookupDatabase.database);
                QueryBuilder.append(query.columns, tableDescriptor.columnName(nameColumn), ", ");
                QueryBuilder.append(query.orderBy, tableDescriptor.columnName(idColumn), ", ");
                TableDescriptor.Cursor cursor = query.run();
                ArrayList jobs = new ArrayList<>();
                if (cursor != null) {
                    do {
                        // Jobs become LegacyIntIdRecord where clans become IntIdRecord; the row
                        // walk is otherwise the same as in the clan branch.
                        jobs.add(new LegacyIntIdRecord(cursor.getString(idColumn), cursor.getString(nameColumn)));
                    } while (cursor.moveToNext());
                }
                listConsumer.accept(jobs);
                return;
            }
            default: {
                BBSFragment.BbsListener bbsListener = (BBSFragment.BbsListener) owner;
                WebViewDialogFragment webViewDialogFragment = (WebViewDialogFragment) callback;
                Resource resource = (Resource) object;
                // Both checks throw NullPointerException on a null listener or value before either
                // is used.
                Objects.requireNonNull(bbsListener);
                Objects.requireNonNull(resource);
                // A Resource that is not Success leaves the web view untouched.
                if (resource instanceof Resource.Success) {
                    NamedValue namedValue = (NamedValue) resource.getData();
                    // The resolved URL is written back into the NamedValue as well as loaded, so
                    // later readers of that value see the resolved form.
                    String url = namedValue.value = ApiConfig.getInstance(bbsListener.fragment.requireContext()).resolveUrl(namedValue.value);
                    webViewDialogFragment.webView.loadUrl(url);
                }
                return;
            }
        }
    }
}
