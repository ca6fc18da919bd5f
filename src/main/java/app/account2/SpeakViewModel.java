package app.account2;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import api.Resource;
import app.model.Album;
import app.model.FileInfo;
import app.model.Member;
import app.model.NamedValue;
import app.model.Participant;
import app.loader.LoadController;

import java.util.List;

/**
 * Holds the speak screen state. The loaders and derived LiveData are created on first use and
 * reused after that.
 */
public class SpeakViewModel extends ViewModel {

    public LiveData<Resource<List<Album>>> messages;
    public LiveData<Resource<NamedValue>> pageData;
    public LoadController pageLoader;
    public LoadController listLoader;

    public static class Draft {
        public String title;
        public String body;
        public String tag;
    }

    public MutableLiveData<Draft> drafts = new MutableLiveData<>();
    public MutableLiveData<List<Member>> categories = new MutableLiveData<>();
    public MutableLiveData<List<Participant>> subcategories = new MutableLiveData<>();
    public MutableLiveData<List<FileInfo>> comments = new MutableLiveData<>();
    public MutableLiveData<Integer> commentCount = new MutableLiveData<>();
    public MutableLiveData<Album> message = new MutableLiveData<>();
    public MutableLiveData<String> query = new MutableLiveData<>();

    public final Context context;
    public AccountViewModel repository;

    /**
     * The page loader is built once with callback kind 3. The reload flag is passed to every load.
     */
    public void refreshPage(boolean reload) {
        if (pageLoader == null) {
            pageLoader = new LoadController(context);
            pageLoader.listener = new RequestDispatcher(this, 3);
        }
        pageLoader.load(reload);
    }

    /**
     * Same as refreshPage, but for the list loader with callback kind 1.
     */
    public void refreshList(boolean reload) {
        if (listLoader == null) {
            listLoader = new LoadController(context);
            listLoader.listener = new RequestDispatcher(this, 1);
        }
        listLoader.load(reload);
    }

    public SpeakViewModel(Application application, AccountViewModel repository) {
        super();
        this.context = application.getApplicationContext();
        this.repository = repository;
    }

    public LiveData<Resource<List<Album>>> getMessages() {
        if (messages == null) {
            // Built once. Every new draft pushed to drafts flows through kind 2.
            messages =
                    Transformations.switchMap(drafts, new RequestDispatcher(this, 2));
        }
        return messages;
    }

    public LiveData<Resource<NamedValue>> getPage(String key, boolean forceRefresh) {
        if (pageData == null) {
            pageData = Transformations.switchMap(query, new RequestDispatcher(this, 0));
        }

        // A new key is only pushed when it differs from the current one or a refresh is forced.
        // The first call always pushes, since the query starts empty.
        if (!key.equals(query.getValue()) || forceRefresh) query.setValue(key);

        return pageData;
    }

    public void addDraft(String title, String body, String tag) {
        Draft draft = new Draft();
        draft.title = title;
        draft.body = body;
        draft.tag = tag;
        // Every call pushes a new Draft, even if its fields equal the previous one.
        drafts.setValue(draft);
    }
}
