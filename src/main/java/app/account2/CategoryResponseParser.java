/*
 * Reads a category response and publishes two lists to a SpeakViewModel: members from the "cats"
 * array and participants from the "subcats" array. Each list is headed by an "any" entry with an
 * empty key. parseResponse reads the top-level fields in one pass, collecting the code "r", the
 * message "m" and both arrays. Only after the whole object is consumed does it either throw a
 * Resource.ResourceException or post the lists. onError forwards failures to the LoadController
 * and onSuccess finishes it; both lists are built fresh on every call.
 */
package app.account2;

import api.Resource;
import app.http.HttpUtils;
import app.model.Member;
import app.model.Participant;
import com.welrovel.pakitulu.R;
import json.JsonReader;
import app.loader.LoadController;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryResponseParser implements HttpUtils.Callback {
    public final SpeakViewModel viewModel;
    public final LoadController callback;

    @Override
    public void onError(Object tag, Exception e) {
        callback.onStateChanged(4, -1, e);
    }

    @Override
    public int parseResponse(Object tag, JsonReader reader)
            throws IOException, Resource.ResourceException {
        ArrayList<Member> cats = new ArrayList<>();
        ArrayList<Participant> subcats = new ArrayList<>();

        // r starts as the unknown-error string resource, so a response with no "r" field throws
        // with that id, and msg stays null when there is no "m".
        int r = R.string.error_unknown;
        String msg = null;

        // The "any" entries go in first, so they stay at index 0. For example, a response with two
        // cats yields a list of three members.
        Member defaultCat = new Member();
        defaultCat.key = "";
        defaultCat.name = viewModel.context.getString(R.string.any);
        cats.add(defaultCat);

        Participant defaultSubcat = new Participant();
        defaultSubcat.key = "";
        defaultSubcat.name = viewModel.context.getString(R.string.any);
        subcats.add(defaultSubcat);

        // Token codes: 1 opens an array, 2 an object, 3 closes an array, 4 an object,
        // 5 is a field name.
        reader.expect(JsonReader.BEGIN_OBJECT);
        // A token that is neither a field name nor the closing brace, such as the value of an
        // unhandled field, is skipped here. If the object closes right after it, the brace is
        // consumed and the loop ends. This is how names other than r, m, cats and subcats are
        // ignored.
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
            } else if (name.equals("cats")) {
                reader.expect(JsonReader.BEGIN_ARRAY);
                boolean arrayEnded = false;
                try {
                    while (true) {
                        boolean hasElement;
                        // If hasNext or the closing expect throws, the loop just stops and
                        // arrayEnded stays false, so the rest of the array is skipped after the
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
                        Member item = new Member();
                        // Elements whose parse returns false are read past but not added.
                        if(item.parse(reader)) cats.add(item);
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
                            // A failure while skipping is attached to the original error, so the
                            // element's exception is still the one rethrown.
                            e.addSuppressed(suppressed);
                        }
                    }
                    throw e;
                }
                // This runs after a quiet stop in the element loop: the remaining elements are
                // skipped and the array is closed. A second failure here propagates.
                if (!arrayEnded) {
                    while (reader.hasNext()) {
                        reader.skipValue();
                    }
                    reader.expect(JsonReader.END_ARRAY);
                }
            } else if (name.equals("subcats")) {
                // Same handling as cats, with Participant elements.
                reader.expect(JsonReader.BEGIN_ARRAY);
                boolean arrayEnded = false;
                try {
                    while (true) {
                        boolean hasElement;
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
                        Participant item = new Participant();
                        if(item.parse(reader)) subcats.add(item);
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

        // The code is checked only after the whole object is read, so lists parsed from an error
        // response are dropped. Example: {"r":3,"m":"x"} throws ResourceException(3, "x").
        if (r != 0) {
            throw new Resource.ResourceException(r, msg);
        }

        // postValue can be called from any thread, and the two updates are delivered separately.
        viewModel.categories.postValue(cats);
        viewModel.subcategories.postValue(subcats);
        return r;
    }

    @Override
    public void onSuccess(Object tag, int result) {
        callback.finish();
    }

    public CategoryResponseParser(SpeakViewModel model, LoadController controller) {
        viewModel = model;
        callback = controller;
    }
}
