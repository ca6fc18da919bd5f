package app.account2;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.s_2;

import api.Resource;
import app.model.Album;
import app.model.FileInfo;
import app.model.Member;
import app.model.NamedValue;
import app.model.Participant;
import loader.LoadController;

import java.util.List;

/**
 * Holds the speak screen state. The loaders and derived LiveData are created on first use and
 * reused after that.
 */
public class SpeakViewModel extends b0_2 {

    public LiveData<Resource<List<Album>>> messages;
    public LiveData<Resource<NamedValue>> pageData;
    public LoadController pageLoader;
    public LoadController listLoader;

    public static class Draft {
        public String title;
        public String body;
        public String tag;
    }

    public s_2<Draft> drafts = new s_2<>();
    public s_2<List<Member>> categories = new s_2<>();
    public s_2<List<Participant>> subcategories = new s_2<>();
    public s_2<List<FileInfo>> comments = new s_2<>();
    public s_2<Integer> commentCount = new s_2<>();
    public s_2<Album> message = new s_2<>();
    public s_2<String> query = new s_2<>();

    public final Context context;
    public SpeakRepository repository;

    /**
     * The page loader is built once with callback kind 3. The reload flag is passed to every load.
     */
    public void refreshPage(boolean reload) {
        if (pageLoader == null) {
            pageLoader = new LoadController(context);
            pageLoader.callback = new ViewModelCallback(this, 3);
        }
        pageLoader.load(reload);
    }

    /**
     * Same as refreshPage, but for the list loader with callback kind 1.
     */
    public void refreshList(boolean reload) {
        if (listLoader == null) {
            listLoader = new LoadController(context);
            listLoader.callback = new ViewModelCallback(this, 1);
        }
        listLoader.load(reload);
    }

    public SpeakViewModel(Application application, SpeakRepository repository) {
        super();
        this.context = application.getApplicationContext();
        this.repository = repository;
    }

    public LiveData<Resource<List<Album>>> getMessages() {
        if (messages == null) {
            // Built once. Every new draft pushed to drafts flows through kind 2.
            messages =
                    a0_2.a(drafts, new ViewModelCallback(this, 2));
        }
        return messages;
    }

    public LiveData<Resource<NamedValue>> getPage(String key, boolean forceRefresh) {
        if (pageData == null) {
            pageData = a0_2.a(query, new ViewModelCallback(this, 0));
        }

        // A new key is only pushed when it differs from the current one or a refresh is forced.
        // The first call always pushes, since the query starts empty.
        if (!key.equals(query.d()) || forceRefresh) query.k(key);

        return pageData;
    }

    public void addDraft(String title, String body, String tag) {
        Draft draft = new Draft();
        draft.title = title;
        draft.body = body;
        draft.tag = tag;
        // Every call pushes a new Draft, even if its fields equal the previous one.
        drafts.k(draft);
    }
}
