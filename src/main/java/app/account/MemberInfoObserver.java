/*
 * Observer with two behaviours picked by the constructor. Kind 0 ignores the value, queries the
 * district table for rows whose city equals extra, and hands the resulting records to a
 * ListConsumer. Kind 1 takes a Resource holding an ExtendedProfile, finds four text views inside
 * view, and posts a MemberInfoUpdater to the fragment's activity so the views are filled on the UI
 * thread. The Object fields are cast back per branch, so they must carry the types the matching
 * constructor takes.
 */
package app.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.model.ExtendedProfile;
import app.model.SimpleRecord;
import app.ui.MemberInfoUpdater;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.MemberInfoFragment;

import java.util.ArrayList;

import api.Resource;

import storage.QueryBuilder;
import storage.TableDescriptor;

public final class MemberInfoObserver implements Observer {

    public final Object owner;

    public final Object view;

    /**
     * Holds the city string for kind 0 and the ViewGroup for kind 1.
     */
    public final Object extra;
    public final int kind;

    public MemberInfoObserver(LookupRepository owner, ListConsumer view, String extra) {
        this.kind = 0;
        this.owner = owner;
        this.view = view;
        this.extra = extra;
    }

    public MemberInfoObserver(MemberInfoFragment owner, View view, ViewGroup extra) {
        this.kind = 1;
        this.owner = owner;
        this.view = view;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object object) {
        switch (kind) {
            case 0: {
                LookupRepository lookupRepository = (LookupRepository) owner;
                ListConsumer listConsumer = (ListConsumer) view;
                String city = (String) extra;
                LookupDatabase lookupDatabase = lookupRepository.database;
                LookupDatabase.DistrictColumn districtColumn = LookupDatabase.DistrictColumn.PKID;
                // Must run before lookupDatabase.database is used, since that field stays null
                // until the helper opens it.
                lookupDatabase.ensureOpen();
                TableDescriptor tableDescriptor = LookupDatabase.districts;
                TableDescriptor.Query query = tableDescriptor.new Query(lookupDatabase.database);
                String selection = tableDescriptor.columnName(LookupDatabase.DistrictColumn.CITY) + "=?";
                // Joined with AND to any selection already present, so a fresh query ends up with
                // this single placeholder.
                QueryBuilder.append(query.selection, selection, " AND ");
                // Append the city to the existing selection arguments.
                if (selection.contains("?")) {
                    // The check always holds here because the selection ends in =?; the argument
                    // array grows by one, e.g. ["a"] becomes ["a", city], keeping arguments in
                    // placeholder order.
                    String[] previousArgs = query.selectionArgs;
                    String[] selectionArgs;
                    if (previousArgs != null) {
                        int length = previousArgs.length;
                        selectionArgs = new String[length + 1];
                        System.arraycopy(previousArgs, 0, selectionArgs, 0, length);
                        selectionArgs[length] = city;
                    } else {
                        selectionArgs = new String[]{city};
                    }
                    query.selectionArgs = selectionArgs;
                }
                QueryBuilder.append(query.orderBy, tableDescriptor.columnName(districtColumn), ", ");
                TableDescriptor.Cursor cursor = query.run();
                ArrayList districts = new ArrayList<>();
                // Same row walk as the lookup tasks: null gives an empty list, and a non-null
                // cursor must already be on its first row.
                if (cursor != null) {
                    do {
                        districts.add(new SimpleRecord(cursor.getString(districtColumn), cursor.getString(LookupDatabase.DistrictColumn.NAME)));
                    } while (cursor.moveToNext());
                }
                listConsumer.accept(districts);
                return;
            }
            default: {
                MemberInfoFragment memberInfoFragment = (MemberInfoFragment) owner;
                View view = (View) this.view;
                ViewGroup viewGroup = (ViewGroup) extra;
                Resource resource = (Resource) object;
                // getClass serves only as a null check on the fragment, throwing before any data
                // is read.
                memberInfoFragment.getClass();
                ExtendedProfile extendedProfile = (ExtendedProfile) resource.getData();
                // A Resource without profile data leaves the views untouched.
                if (extendedProfile != null) {
                    TextView nameView = view.findViewById(R.id.name);
                    TextView phoneView = view.findViewById(R.id.phone);
                    TextView creditsView = view.findViewById(R.id.credits);
                    TextView loginCountView = view.findViewById(R.id.login_count);
                    memberInfoFragment.getActivity().runOnUiThread(new MemberInfoUpdater(memberInfoFragment, creditsView, extendedProfile, loginCountView, nameView, phoneView, viewGroup));
                }
                return;
            }
        }
    }
}
