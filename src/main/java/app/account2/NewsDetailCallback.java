/*
 * Parses the news-detail response into a NamedValue and delivers it through the MutableLiveData
 * supplied by the caller. parseResponse reads r, m, n and bodyurl from the top-level object. It
 * then either throws a ResourceException when r is not 0 or posts a Success. onError posts a
 * Failure carrying the exception. onStart and onSuccess do nothing, so every state the LiveData
 * moves to comes from parseResponse or onError.
 */
package app.account2;

import com.welrovel.pakitulu.R;

import androidx.lifecycle.MutableLiveData;

import api.Resource;
import app.model.NamedValue;
import app.http.HttpUtils;
import json.JsonReader;

public class NewsDetailCallback implements HttpUtils.Callback
{
    public final MutableLiveData<Resource<NamedValue>> liveData;

    public NewsDetailCallback(SpeakViewModel viewModel, MutableLiveData<Resource<NamedValue>> liveData)
    {
        this.liveData = liveData;
    }

    @Override
    public void onStart(Object request)
    {

    }

    @Override
    public void onSuccess(Object state, int result) { }

    @Override
    public void onError(Object state, Exception ex)
    {
        liveData.postValue(new Resource.Failure<NamedValue>(ex));
    }

    @Override
    public int parseResponse(Object state, JsonReader reader) throws Resource.ResourceException
    {
        // Created before parsing, so a field missing from the body, such as bodyurl, stays unset
        // in the posted result.
        NamedValue data = new NamedValue();
        reader.expect(JsonReader.BEGIN_OBJECT);
        int result = R.string.error_unknown;
        JsonReader thisNode = reader;
        String message = null;
        while (true)
        {
            boolean hasField;
            if (thisNode != null)
            {
                // peek: 5 means a field name is next
                int token = thisNode.peek();
                if (token != 5)
                {
                    if (token == JsonReader.END_OBJECT)
                    {
                        thisNode.expect(JsonReader.END_OBJECT);
                        thisNode = null;
                        hasField = false;
                    }
                    else
                    {
                        // Skips a value where a name was expected; this is how the value of an
                        // unrecognised name is consumed after the default branch below reads only
                        // the name.
                        thisNode.skipValue();
                        int next = thisNode.peek();
                        if (next == 5)
                        {
                            hasField = true;
                        }
                        else
                        {
                            if (next == JsonReader.END_OBJECT)
                            {
                                thisNode.expect(JsonReader.END_OBJECT);
                                thisNode = null;
                            }
                            hasField = false;
                        }
                    }
                }
                else
                {
                    hasField = true;
                }
            }
            else
            {
                hasField = false;
            }
            if (!hasField)
            {
                break;
            }
            String name = null;
            if (thisNode.peek() != 5)
            {
                thisNode.skipValue();
            }
            name = thisNode.nextName();
            switch (name) { case "m": message = reader.nextString(); break;
															case "n": data.name = reader.nextString(); break;
															case "r": result = reader.nextInt(); break;
															case "bodyurl": data.value = reader.nextString(); break;
															default: break; }
        }
        // The throw comes before the post, so a non-zero r never reaches liveData as a Success,
        // and only the code and message leave the method.
        if (result != 0) { throw new Resource.ResourceException(result, message); }
        liveData.postValue(new Resource.Success<NamedValue>(data));
        return result;
    }
}
