/*
 * Decides whether the lookup tables need reloading from a timestamp kept in the Login shared
 * preferences. The outcome reaches the caller's observer either at once or later through the
 * status LiveData, which a LoadController and its DispatchListener drive.
 */
package app.account;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import app.loader.LoadController;

public class LookupRepository {
    public final LookupDatabase database;

    public final Context context;
    public LoadController syncTask;
    public MutableLiveData<SyncState> status = new MutableLiveData<SyncState>();

    public LookupRepository(Application context, LookupDatabase lookupDatabase) {
        this.context = context.getApplicationContext();
        database = lookupDatabase;
    }

    public void refresh(boolean force, Observer<SyncState> observer) {
        SyncState previousState;
        SyncState currentState = SyncState.UpToDate;
        long lastLookupTableTime = context.getSharedPreferences("Login", 0).getLong("lastLookupTableTime", 0L);
        if (lastLookupTableTime != 0) {
            // Age is in milliseconds: a time 30000 ms old is UpToDate, while 60000 or more, or a
            // negative age from a clock set back, is OutOfDate.
            long age = System.currentTimeMillis() - lastLookupTableTime;
            previousState = age >= 60000L || age < 0 ? SyncState.OutOfDate : SyncState.UpToDate;
        } else {
            previousState = SyncState.None;
        }
        if (force) {
            // With force, any stored time answers UpToDate at once; only a missing time goes on to
            // load.
            if (previousState != SyncState.None) {
                observer.onChanged(currentState);
                return;
            }
        } else if (previousState == SyncState.UpToDate) {
            observer.onChanged(currentState);
            return;
        } else if (previousState == SyncState.OutOfDate) {
            // Publishing OutOfDate lets the observer added below receive it right away, since
            // observeForever delivers the current value on registration.
            status.setValue(SyncState.OutOfDate);
        }
        // Only UpToDate and OutOfDate reach the caller; after UpToDate this observer passes itself
        // to status.removeObserver.
        status.observeForever(new Observer<SyncState>() {

            @Override
            public void onChanged(SyncState state) {
                if (state == SyncState.UpToDate) {
                    status.removeObserver(this);
                }
                if (state == SyncState.UpToDate || state == SyncState.OutOfDate) {
                    observer.onChanged(state);
                }
            }
        });
        // The controller is created once and reused; every call that gets this far still asks it
        // to load.
        if (syncTask == null) {
            syncTask = new LoadController(context);
            syncTask.listener = new DispatchListener(this);
        }
        syncTask.load(force);
    }

    public enum SyncState {
        None, Pending, Running, OutOfDate, UpToDate, Failed
    }
}
