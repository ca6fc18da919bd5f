/*
 * Keeps the LiveData for class lists, options and detail, and starts the loads behind them through
 * ClassLoader instances, each built with this model and a mode number. Mode 0 feeds classList from
 * searchQuery, mode 3 feeds detailLive from detailId, and modes 1 and 2 drive the category and
 * history LoadControllers. search and loadDetail push new values into searchQuery and detailId,
 * and the switchMap wiring turns each value into a new load. The option lists and searchResults
 * are plain MutableLiveData written by the response callbacks, which decode option arrays with
 * parseOptionList.
 */
package app.account2;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import api.Resource;
import app.model.Event;
import app.model.Record;
import app.model.RangedValue;
import json.JsonReader;
import app.loader.LoadController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the class search, filter option lists, class detail and class history state. Loaders and
 * derived LiveData are created on first use.
 */
public class NewsViewModel extends ViewModel
{
    public final Context appContext;

	public NewsViewModel(Application application, AccountViewModel repository)
    {
        this.appContext = application.getApplicationContext();
        this.repository = repository;
    }

    public LoadController categoryLoader;
    public LoadController historyLoader;

    /**
     * Creates the controller and its mode-1 ClassLoader listener on the first call and reuses them
     * afterwards, so later calls only pass the flag on to load.
     */
    public void setCategoryLoading(boolean loading)
    {
        if(categoryLoader == null)
        {
            categoryLoader = new LoadController(appContext);
            categoryLoader.listener = new ClassLoader(this, 1);
        }
        categoryLoader.load(loading);
    }

    /**
     * Same lazy pattern as setCategoryLoading, with a separate controller whose listener uses mode
     * 2.
     */
    public void setHistoryLoading(boolean loading)
    {
        if(historyLoader == null)
        {
            historyLoader = new LoadController(appContext);
            historyLoader.listener = new ClassLoader(this, 2);
        }
        historyLoader.load(loading);
    }

    public AccountViewModel repository;

    public MutableLiveData<SearchQuery> searchQuery = new MutableLiveData<>();

    public MutableLiveData<List<Record>> yearOptions = new MutableLiveData<>();
    public MutableLiveData<List<Record>> semesterOptions = new MutableLiveData<>();
    public MutableLiveData<List<Record>> categoryOptions = new MutableLiveData<>();

    public LiveData<Resource<List<Event>>> classList;

    /**
     * switchMap runs the mode-0 ClassLoader for every new searchQuery value and switches classList
     * over to the LiveData it returns, so only the latest search feeds observers.
     */
    public LiveData<Resource<List<Event>>> getClassList()
    {
        if(classList == null)
        {
            classList = Transformations.switchMap(searchQuery, new ClassLoader(this, 0));
        }
        return classList;
    }

    /**
     * Reads an array of option objects into Records, keeping only those that carry both an id and
     * an n label. For example, [{"id":3,"n":"Fall"},{"n":"Spring"}] yields one Record with key "3"
     * and label "Fall"; the second element has no id and is dropped.
     */
    public static List<Record> parseOptionList(NewsViewModel viewModel, JsonReader reader) throws IOException
    {
        List<Record> result = new ArrayList<Record>();
        reader.expect(JsonReader.BEGIN_ARRAY);
        JsonReader thisNode = reader;
        try
        {
            while (true)
            {
                boolean hasItem;
                if (thisNode != null)
                {
                    try
                    {
                        if (thisNode.hasNext())
                        {
                            hasItem = true;
                        }
                        else
                        {
                            thisNode.expect(JsonReader.END_ARRAY);
                            thisNode = null;
                            hasItem = false;
                        }
                    }
                    catch (Exception e)
                    {
                        // An error from hasNext counts as the end of the array, leaving thisNode
                        // non-null so the final block tries to drain and close it.
                        hasItem = false;
                    }
                }
                else
                {
                    hasItem = false;
                }
                if (!hasItem)
                {
                    break;
                }
                reader.expect(JsonReader.BEGIN_OBJECT);
                JsonReader object = reader;
                String label = null;
                // -1 marks a missing id, so an element whose id really is -1 is dropped as well.
                long id = -1L;
                while (true)
                {
                    boolean hasField = false;
                    if (object != null)
                    {
                        // peek: 5 means a field name is next
                        int token = object.peek();
                        if (token == 5)
                        {
                            hasField = true;
                        }
                        else if (token != JsonReader.END_OBJECT)
                        {
                            // Skips the value of an unrecognised name, which the default branch of
                            // the switch leaves unread.
                            object.skipValue();
                            int next = object.peek();
                            if (next == 5)
                            {
                                hasField = true;
                            }
                            else if (next == JsonReader.END_OBJECT)
                            {
                                object.expect(JsonReader.END_OBJECT);
                                object = null;
                            }
                        }
                        else
                        {
                            object.expect(JsonReader.END_OBJECT);
                            object = null;
                        }
                    }
                    if (!hasField)
                    {
                        break;
                    }
                    String name = null;
                    if (object.peek() != 5)
                    {
                        object.skipValue();
                    }
                    name = object.nextName();
                    switch(name)
                    {
                        case "id":
                        id = reader.nextLong();
                        break;
                        case "n":
                        label = reader.nextString();
                        break;
                        default: break;
                    }
                }
                if(id != -1L && label != null)
                {
                    result.add(new Record(Long.toString(id), label));
                }
            }
        }
        catch (Throwable e)
        {
            // On failure, the rest of the array is drained and closed. Any cleanup error is
            // attached as suppressed before the original is rethrown.
            if (thisNode != null)
            {
                try
                {
                    while (thisNode.hasNext())
                    {
                        thisNode.skipValue();
                    }
                    thisNode.expect(JsonReader.END_ARRAY);
                }
                catch (Throwable e1)
                {
                    e.addSuppressed(e1);
                }
            }
            throw e;
        }
        // skip whatever is left of the array and close it
        if (thisNode != null)
        {
            while (thisNode.hasNext())
            {
                thisNode.skipValue();
            }
            thisNode.expect(JsonReader.END_ARRAY);
        }
        return result;
    }

    /**
     * Each call posts a new SearchQuery; null fields are left out of the request.
     */
    public void search(String year, String semester, String signup)
    {
        SearchQuery query = new SearchQuery();
        query.year = year;
        query.semester = semester;
        query.signup = signup;
        // setValue must run on the main thread. It hands the query to the switchMap in
        // getClassList when classList has active observers.
        searchQuery.setValue(query);
    }


    public LiveData<Resource<RangedValue>> detailLive;
    public MutableLiveData<String> detailId = new MutableLiveData<>();
    public MutableLiveData<Integer> signupState = new MutableLiveData<>();

    public LiveData<Resource<RangedValue>> loadDetail(String classId, boolean force)
    {
        if(detailLive == null)
        {
            // detailLive is created once, and the same object is returned on every call. Its
            // mode-3 ClassLoader turns each detailId value into the detail LiveData.
            detailLive = Transformations.switchMap(detailId, new ClassLoader(this, 3));
        }
        // classId must not be null. When the id matches the current value and force is false,
        // detailId is left unchanged.
        if(!classId.equals(detailId.getValue()) || force)
        {
            // With force true the same id is set again, which runs the switchMap function again
            // and so starts a fresh load for it.
            detailId.setValue(classId);
        }
        return detailLive;
    }

    /**
     * Filled by SearchResultCallback, separately from classList.
     */
    public MutableLiveData<Resource<List<Event>>> searchResults = new MutableLiveData<>();

    public static class SearchQuery
    {
        public String year;
        public String semester;
        public String signup;
    }

}
