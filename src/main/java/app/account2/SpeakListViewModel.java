/*
 * Holds a lazily built list request and a key-driven page stream. loadList starts an HTTP GET for
 * speak/list only when no result exists yet or the last one is a Failure. It marks listResult as
 * Loading at once, and the callback later posts a Success or Failure. While a request is in flight
 * or after a success, it returns the cached LiveData without a new request. getPage feeds keys
 * into speakId, and pageData follows speakId through a switchMap built once.
 */
package app.account2;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import api.ApiConfig;
import api.Resource;
import app.account.DispatchListener;
import app.http.HttpUtils;
import app.http.UrlBuilder;
import app.model.Album;
import app.model.NamedValue;
import com.welrovel.pakitulu.R;
import json.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the speak list and speak pages. The list result is cached in listResult.
 */
public class SpeakListViewModel extends ViewModel {
    /**
     * Null until the first loadList call. Once created it is reused, so every caller observes the
     * same LiveData.
     */
    public MutableLiveData<Resource<List<Album>>> listResult = null;
    public LiveData<Resource<NamedValue>> pageData;
    public MutableLiveData<String> speakId = new MutableLiveData<>();
    public final Context context;

    public LiveData<Resource<List<Album>>> loadList() {
        // A Loading or Success value blocks a new request, so repeated calls while a load is
        // running don't start duplicates.
        if (listResult == null || listResult.getValue() == null ||
           listResult.getValue() instanceof Resource.Failure) {
            if(listResult == null) listResult = new MutableLiveData<>();
            // setValue, unlike postValue, must run on the main thread, and it makes the Loading
            // state visible before the request starts.
            listResult.setValue(new Resource.Loading<>());

            UrlBuilder builder = ApiConfig.getInstance(context).buildRequest();
            // The encoded path is appended to the base request built from ApiConfig.
            builder.uriBuilder.appendEncodedPath("speak/list");
            HttpUtils.get(
                builder.toUrl(),
                new HttpUtils.Callback() {
                    @Override
                    public void onError(Object tag, Exception e) {
                        listResult.postValue(new Resource.Failure<>(e));
                    }

                    @Override
                    public int parseResponse(Object tag, JsonReader reader)
                         throws IOException, Resource.ResourceException {
                        ArrayList<Album> items = new ArrayList<>();

                        int r = R.string.error_unknown;
                        String msg = null;

                        // Token codes: 1 opens an array, 2 an object, 3 closes an array,
                        // 4 an object, 5 is a field name.
                        reader.expect(JsonReader.BEGIN_OBJECT);
                        // Fields other than r, m and l are skipped at the loop head, since their
                        // value token is neither a name nor the closing brace.
                        while (true) {
                            boolean hasField;
                            int token = reader.peek();
                            if (token == 5) {
                                hasField = true;
                            } else if (token == JsonReader.END_OBJECT) {
                                reader.expect(JsonReader.END_OBJECT);
                                hasField = false;
                            } else {
                                reader.skipValue();
                                token = reader.peek();
                                if (token == JsonReader.END_OBJECT) {
                                    reader.expect(JsonReader.END_OBJECT);
                                }
                                hasField = token == 5;
                            }
                            if (!hasField) {
                                break;
                            }
                            String name = null;
                            if (reader.peek() != 5) {
                                reader.skipValue();
                            }
                            name = reader.nextName();
                            if (name.equals("r")) {
                                r = reader.nextInt();
                            } else if (name.equals("m")) {
                                msg = reader.nextString();
                            } else if (name.equals("l")) {
                                reader.expect(JsonReader.BEGIN_ARRAY);
                                boolean arrayEnded = false;
                                try {
                                    while (true) {
                                        boolean hasElement;
                                        // If hasNext or the closing expect throws, the loop stops
                                        // quietly, and the rest of the array is skipped after the
                                        // try.
                                        try {
                                            if (reader.hasNext()) {
                                                hasElement = true;
                                            } else {
                                                reader.expect(JsonReader.END_ARRAY);
                                                arrayEnded = true;
                                                hasElement = false;
                                            }
                                        } catch (Exception e) {
                                            hasElement = false;
                                        }
                                        if (!hasElement) {
                                            break;
                                        }
                                        Album item = new Album();
                                        // Albums whose parse returns false are read past but not
                                        // added.
                                        if (item.parse(reader)) items.add(item);
                                    }
                                } catch (Throwable e) {
                                    // skip the rest of the array before rethrowing
                                    if (!arrayEnded) {
                                        try {
                                            while (reader.hasNext()) {
                                                reader.skipValue();
                                            }
                                            reader.expect(JsonReader.END_ARRAY);
                                        } catch (Throwable suppressed) {
                                            // A failure while skipping is attached to the rethrown
                                            // error instead of replacing it.
                                            e.addSuppressed(suppressed);
                                        }
                                    }
                                    throw e;
                                }
                                if (!arrayEnded) {
                                    while (reader.hasNext()) {
                                        reader.skipValue();
                                    }
                                    reader.expect(JsonReader.END_ARRAY);
                                }
                            }
                        }
                        // The code is checked after the whole object is read, so albums from an
                        // error response are dropped. An absent "r" throws with the unknown-error
                        // id.
                        if (r != 0) {
                            throw new Resource.ResourceException(r, msg);
                        }
                        // postValue works from any thread, unlike the setValue used for Loading.
                        listResult.postValue(new Resource.Success<>(items));
                        return r;
                    }
                },
                null);
        }
        return listResult;
    }

    public SpeakListViewModel(Application application) {
        super();
        this.context = application.getApplicationContext();
    }

    /**
     * key must be non-null, since equals is called on it.
     */
    public LiveData<Resource<NamedValue>> getPage(String key, boolean forceRefresh) {
        if (pageData == null) {
            // Built once, so every call returns the same LiveData, which switches to a new source
            // each time speakId changes.
            pageData =
                Transformations.switchMap(speakId, new DispatchListener(this));
        }

        // Only a changed key or a forced refresh pushes to speakId. An equal key reuses the current
        // page.
        if (!key.equals(speakId.getValue()) || forceRefresh) speakId.setValue(key);

        return pageData;
    }
}
