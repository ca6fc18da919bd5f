/*
 * parseResponse reads one response object in a single pass. It collects the code, the message, a
 * minimum API level, an optional pinned Album, a board count and a "c" list of FileInfo entries.
 * Once the object is consumed, a nonzero code is thrown as a Resource.ResourceException. Otherwise
 * the installed API_VER meta-data value is compared with minapi, and the three results are posted
 * to the SpeakViewModel. onError and onSuccess both report to the LoadController: the controller
 * gets either a state change carrying the exception or a finish.
 */
package app.account2;

import android.content.pm.PackageManager;

import api.Resource;
import app.http.HttpUtils;
import app.model.Album;
import app.model.FileInfo;
import com.welrovel.pakitulu.R;
import json.JsonReader;
import app.loader.LoadController;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Parses the init defaults for a SpeakViewModel and publishes the carousel items, the pinned
 * message and the message board count, but only when the response code is 0.
 */
public class CommentResponseParser implements HttpUtils.Callback {
    public final SpeakViewModel viewModel;
    public final LoadController callback;

    @Override
    public void onError(Object tag, Exception e) {
        callback.onStateChanged(4, -1, e);
    }

    @Override
    public int parseResponse(Object tag, JsonReader reader)
            throws IOException, Resource.ResourceException {
        ArrayList<FileInfo> items = new ArrayList<>();
        int bbsCount = 0;
        int minApi = 0;
        // Without an "r" field, the unknown-error resource id is what gets thrown.
        int r = R.string.error_unknown;
        String msg = null;

        // Stays null unless a "msg" field parses, and a null is posted as is.
        Album message = null;

        // Token codes: 1 opens an array, 2 an object, 3 closes an array, 4 an object,
        // 5 is a field name, 9 is null.
        reader.expect(JsonReader.BEGIN_OBJECT);
        // Unhandled field names are skipped here: their value token is neither a name nor the
        // closing brace, so skipValue consumes it.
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
            } else if (name.equals("api")) {
                // value is read but not used
                reader.nextInt();
            } else if (name.equals("minapi")) {
                minApi = reader.nextInt();
            } else if (name.equals("msg")) {
                Album item = new Album();
                // A "msg" that fails to parse sets message to null, clearing any value from an
                // earlier "msg" field.
                message = item.parse(reader) ? item : null;
            } else if (name.equals("bbscount")) {
                bbsCount = reader.nextInt();
            } else if (name.equals("c")) {
                // A null "c" is consumed and leaves the carousel list empty.
                if (reader.peek() == 9) {
                    reader.expect(9);
                } else {
                    reader.expect(JsonReader.BEGIN_ARRAY);
                    // Exceptions from reading a FileInfo field propagate directly. Only a failure
                    // of hasNext or of the closing expect ends this loop quietly.
                    while (true) {
                        boolean hasElement;
                        try {
                            if (reader.hasNext()) {
                                hasElement = true;
                            } else {
                                reader.expect(JsonReader.END_ARRAY);
                                hasElement = false;
                            }
                        } catch (Exception e) {
                            hasElement = false;
                        }
                        if (!hasElement) {
                            break;
                        }
                        FileInfo item = new FileInfo();
                        reader.expect(JsonReader.BEGIN_OBJECT);
                        // Each element is an object read field by field. Only id, pic and url are
                        // stored; other values are skipped at this inner loop head.
                        while (true) {
                            boolean hasItemField;
                            int itemToken = reader.peek();
                            if (itemToken == 5) {
                                hasItemField = true;
                            } else if (itemToken == JsonReader.END_OBJECT) {
                                reader.expect(JsonReader.END_OBJECT);
                                hasItemField = false;
                            } else {
                                reader.skipValue();
                                itemToken = reader.peek();
                                if (itemToken == JsonReader.END_OBJECT) {
                                    reader.expect(JsonReader.END_OBJECT);
                                }
                                hasItemField = itemToken == 5;
                            }
                            if (!hasItemField) {
                                break;
                            }
                            String field = null;
                            if (reader.peek() != 5) {
                                reader.skipValue();
                            }
                            field = reader.nextName();
                            switch (field) {
                                case "id":
                                    item.id = reader.nextLong();
                                    break;
                                case "pic":
                                    item.picture = reader.nextString();
                                    break;
                                case "url":
                                    item.url = reader.nextString();
                                    break;
                            }
                        }
                        // Entries with a negative id are dropped, for example {"id":-1,"pic":"a"}.
                        if (item.id >= 0L) items.add(item);
                    }
                }
            }
        }

        if (r != 0) {
            throw new Resource.ResourceException(r, msg);
        }

        // apiVer stays 0 when the meta-data bundle has no such key or the package lookup fails, so
        // then any positive minapi triggers the replacement below.
        int apiVer = 0;
        try {
            apiVer = viewModel.context.getPackageManager()
                    .getApplicationInfo(viewModel.context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt("com.welrovel.pakitulu.API_VER", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Example: minapi 5 with an installed API_VER of 3 replaces the pinned message with an
        // Album of id -1 and an empty title, whatever "msg" held.
        if (apiVer < minApi) {
            message = new Album();
            message.id = -1L;
            message.title = "";
        }

        // All three values are posted only on the success path, after the code check.
        viewModel.message.postValue(message);
        viewModel.carouselItems.postValue(items);
        viewModel.bbsCount.postValue(bbsCount);
        return r;
    }

    @Override
    public void onSuccess(Object tag, int result) {
        // Success finishes the controller. The result is not looked at.
        callback.finish();
    }

    public CommentResponseParser(SpeakViewModel model, LoadController controller) {
        viewModel = model;
        callback = controller;
    }
}
