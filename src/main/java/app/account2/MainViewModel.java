/*
 * Holds the state shared by the message and account screens. It keeps the application context and
 * the AccountViewModel that MessageLoader uses for URLs and tokens, plus the LiveData that the
 * loaders and BooleanResultCallback fill.
 */
package app.account2;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import api.Resource;
import app.model.Message2;
import app.model.NamedValue;

import java.util.List;
import java.util.Objects;

public class MainViewModel
    extends ViewModel {
    public final Context context;
    public LiveData<Resource<NamedValue>> detailResult;
    public LiveData<Resource<List<Message2>>> listResult;
    public MutableLiveData<String> selectedId;

    public MainViewModel(Application application, AccountViewModel repository) {
        this.selectedId = new MutableLiveData();
        this.loginResult = new MutableLiveData<Resource<Boolean>>();
        this.statusValue = new MutableLiveData<Integer>();
        this.context = application.getApplicationContext();
        this.repository = repository;
    }
    public MutableLiveData<Resource<Boolean>> loginResult;
    public AccountViewModel repository;
    public MutableLiveData<Integer> statusValue;

    /**
     * When clear is true, a finished result (Success or Failure) is reset to null, but a Loading
     * value is kept so a request in progress can still report. The setValue call here must run on
     * the main thread.
     */
    public LiveData<Resource<Boolean>> getLoginState(boolean clear) {
        if (clear && this.loginResult.getValue() != null) {
            Resource res = this.loginResult.getValue();
            Objects.requireNonNull(res);
            if (!(res instanceof Resource.Loading)) {
                this.loginResult.setValue(null);
            }
        }
        return this.loginResult;
    }

}
