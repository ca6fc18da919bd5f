/*
 * Holds search, news page, category and init default state for a speak screen. Search drafts and
 * news ids are pushed into MutableLiveData sources. switchMaps built on first use turn those
 * sources into result streams. The two LoadControllers are created once and then reused for every
 * load. CategoryResponseParser and CommentResponseParser post into categories, subcategories,
 * carouselItems, bbsCount and message.
 */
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

public class SpeakViewModel extends ViewModel {

    public LiveData<Resource<List<Album>>> newsList;
    public LiveData<Resource<NamedValue>> pageData;
    public LoadController defaultsLoader;
    public LoadController categoryLoader;

    public static class Draft {
        public String keyword;
        public String category;
        public String subcategory;
    }

    /**
     * search sets a new Draft on every call, so repeating identical terms still emits again and
     * re-triggers the switchMap.
     */
    public MutableLiveData<Draft> searchQuery = new MutableLiveData<>();
    public MutableLiveData<List<Member>> categories = new MutableLiveData<>();
    public MutableLiveData<List<Participant>> subcategories = new MutableLiveData<>();
    public MutableLiveData<List<FileInfo>> carouselItems = new MutableLiveData<>();
    public MutableLiveData<Integer> bbsCount = new MutableLiveData<>();
    public MutableLiveData<Album> message = new MutableLiveData<>();
    public MutableLiveData<String> newsId = new MutableLiveData<>();

    public final Context context;
    public AccountViewModel repository;

    /**
     * The init defaults loader is built once with callback kind 3. The reload flag is passed to
     * every load.
     */
    public void refreshDefaults(boolean reload) {
        if (defaultsLoader == null) {
            defaultsLoader = new LoadController(context);
            // The listener is set only when the controller is created; later calls reuse both.
            defaultsLoader.listener = new RequestDispatcher(this, 3);
        }
        defaultsLoader.load(reload);
    }

    /**
     * Same as refreshDefaults, but for the category loader with callback kind 1.
     */
    public void refreshCategories(boolean reload) {
        if (categoryLoader == null) {
            categoryLoader = new LoadController(context);
            categoryLoader.listener = new RequestDispatcher(this, 1);
        }
        categoryLoader.load(reload);
    }

    public SpeakViewModel(Application application, AccountViewModel repository) {
        super();
        this.context = application.getApplicationContext();
        this.repository = repository;
    }

    public LiveData<Resource<List<Album>>> getNewsList() {
        if (newsList == null) {
            // Built once. Every new query pushed to searchQuery flows through kind 2.
            newsList =
                    Transformations.switchMap(searchQuery, new RequestDispatcher(this, 2));
        }
        return newsList;
    }

    public LiveData<Resource<NamedValue>> getPage(String key, boolean forceRefresh) {
        if (pageData == null) {
            pageData = Transformations.switchMap(newsId, new RequestDispatcher(this, 0));
        }

        // A null key throws here. An equal key without forceRefresh keeps the current page source.
        if (!key.equals(newsId.getValue()) || forceRefresh) newsId.setValue(key);

        return pageData;
    }

    public void search(String keyword, String category, String subcategory) {
        Draft draft = new Draft();
        draft.keyword = keyword;
        draft.category = category;
        draft.subcategory = subcategory;
        searchQuery.setValue(draft);
    }
}
