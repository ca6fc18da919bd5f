/*
 * Reads a detail response into a NamedValue, taking the name from "n" and the value from
 * "bodyurl". When the code "r" is 0, it posts a Resource.Success to the given LiveData; a nonzero
 * code is thrown as a ResourceException. onError posts failures as a Resource.Failure to the same
 * LiveData.
 */
package app.account2;

import androidx.lifecycle.MutableLiveData;

import api.Resource;
import app.http.HttpUtils;
import app.model.NamedValue;
import com.welrovel.pakitulu.R;
import json.JsonReader;

public class DetailResponseParser implements HttpUtils.Callback {
    public final MutableLiveData result;

    @Override
    public void onError(Object tag, Exception e) {
        result.postValue(new Resource.Failure<>(e));
    }

    @Override
    public int parseResponse(Object tag, JsonReader reader)
            throws Resource.ResourceException {
        // Without an "r" field, the unknown-error resource id is thrown.
        int r = R.string.error_unknown;
        String msg = null;

        NamedValue detail = new NamedValue();

        // Token codes: 2 opens an object, 4 closes it, 5 is a field name.
        reader.expect(JsonReader.BEGIN_OBJECT);
        // Fields other than r, m, n and bodyurl are skipped at the loop head, since their value
        // token is neither a name nor the closing brace.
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
            switch (name) {
                case "r":
                    r = reader.nextInt();
                    break;
                case "m":
                    msg = reader.nextString();
                    break;
                case "n":
                    detail.name = reader.nextString();
                    break;
                case "bodyurl":
                    detail.value = reader.nextString();
                    break;
            }
        }

        if (r != 0) {
            throw new Resource.ResourceException(r, msg);
        }

        // A missing "n" or "bodyurl" leaves that NamedValue field at its default.
        result.postValue(new Resource.Success<>(detail));
        return r;
    }

    public DetailResponseParser(SpeakListViewModel model, MutableLiveData result) {
        this.result = result;
    }
}
