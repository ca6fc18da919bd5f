/*
 * Parses a class-list response into Event objects and publishes the list on the LiveData that
 * ClassLoader hands in. The top-level object may hold r, m and an array l, and each element of l
 * is read by Event.readEvent. After the object is closed, a nonzero r is thrown as a
 * ResourceException with m. Success with the collected list is posted only when r is 0.
 */
package app.account2;

import com.welrovel.pakitulu.R;

import androidx.lifecycle.MutableLiveData;
import api.Resource;
import app.http.HttpUtils;
import app.model.Event;
import json.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class ClassListParser
    implements HttpUtils.Callback {
    /**
     * The LiveData returned to the caller of ClassLoader.apply; it receives Success from
     * parseResponse and Failure from onError.
     */
    public final MutableLiveData result;

    public ClassListParser(NewsViewModel newsViewModel, MutableLiveData liveData) {
        this.result = liveData;
    }

    @Override
    public void onError(Object tag, Exception exception) {
        this.result.postValue(new Resource.Failure(exception));
    }

    @Override
    public int parseResponse(Object tag, JsonReader reader) throws IOException, Resource.ResourceException {
        ArrayList<Event> events = new ArrayList();
        Objects.requireNonNull(reader);
        reader.expect(JsonReader.BEGIN_OBJECT);
        // Defaults to an error resource, so the response must contain r equal to 0 for the list to
        // be posted.
        int r = R.string.error_unknown;
        // Set to null once the end of the object has been consumed
        JsonReader objectReader = reader;
        String message = null;
        // Field loop, in which the values of names other than r, m and l are never read directly.
        // For {"x":1,"r":0}, the pass after name x skips the value 1 and then reads name r.
        while (true) {
            boolean hasEntered = false;
            if (objectReader != null) {
                int token = objectReader.peek();
                if (token == 5) {
                    hasEntered = true;
                } else if (token != JsonReader.END_OBJECT) {
                    objectReader.skipValue();
                    token = objectReader.peek();
                    if (token == 5) {
                        hasEntered = true;
                    } else if (token == JsonReader.END_OBJECT) {
                        objectReader.expect(JsonReader.END_OBJECT);
                        objectReader = null;
                    }
                } else {
                    objectReader.expect(JsonReader.END_OBJECT);
                    objectReader = null;
                }
            }
            if (!hasEntered) {
                break;
            }
            String nextName = null;
            if (objectReader.peek() != 5) {
                objectReader.skipValue();
            }
            nextName = objectReader.nextName();
            if (nextName.equals("r")) {
                r = reader.nextInt();
                continue;
            }
            if (nextName.equals("m")) {
                message = reader.nextString();
                continue;
            }
            if (nextName.equals("l")) {
                // Elements are read one per pass until hasNext is false, and then the array is
                // closed. If hasNext throws, item reading stops and the array is closed by the
                // code after the try.
                reader.expect(JsonReader.BEGIN_ARRAY);
                // Set to null once the end of the array has been consumed
                JsonReader arrayReader = reader;
                while (true) {
                    boolean hasItem = false;
                    try {
                        if (arrayReader != null) {
                            try {
                                if (arrayReader.hasNext()) {
                                    hasItem = true;
                                } else {
                                    arrayReader.expect(JsonReader.END_ARRAY);
                                    arrayReader = null;
                                }
                            } catch (Exception exception) {
                                hasItem = false;
                            }
                        }
                        if (hasItem) {
                            Event event = new Event();
                            // An element for which readEvent returns false is left out of the
                            // list.
                            if (event.readEvent(reader)) {
                                events.add(event);
                            }
                            continue;
                        }
                    } catch (Throwable throwable) {
                        if (arrayReader != null) {
                            try {
                                while (arrayReader.hasNext()) {
                                    arrayReader.skipValue();
                                }
                                arrayReader.expect(JsonReader.END_ARRAY);
                            } catch (Throwable closeError) {
                                throwable.addSuppressed(closeError);
                            }
                        }
                        throw throwable;
                    }
                    // Reached only when hasNext threw. The leftover elements are skipped and the
                    // array is closed, so the outer field loop can go on to the next name.
                    if (arrayReader != null) {
                        while (arrayReader.hasNext()) {
                            arrayReader.skipValue();
                        }
                        arrayReader.expect(JsonReader.END_ARRAY);
                    }
                    break;
                }
            }
        }
        if (r != 0) {
            throw new Resource.ResourceException(r, message);
        }
        // The list is posted only after the whole object has been read and r has been checked.
        this.result.postValue(new Resource.Success(events));
        return r;
    }
}
