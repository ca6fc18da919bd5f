/*
 * Parses the news-list response into a list of Album entries and delivers it through the
 * MutableLiveData supplied by the caller. parseResponse reads r and m from the top-level object
 * and streams the l array, building one Album per element. After the object is closed, it throws a
 * ResourceException for a non-zero r or posts a Success with the list. onError posts a Failure,
 * and onStart and onSuccess do nothing, so every state the LiveData moves to comes from
 * parseResponse or onError.
 */
package app.account2;

import com.welrovel.pakitulu.R;

import androidx.lifecycle.MutableLiveData;

import api.Resource;
import app.model.Album;
import app.http.HttpUtils;
import json.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsListCallback implements HttpUtils.Callback
{
    public final MutableLiveData<Resource<List<Album>>> liveData;

    public NewsListCallback(SpeakViewModel viewModel, MutableLiveData<Resource<List<Album>>> liveData)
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
        liveData.postValue(new Resource.Failure<List<Album>>(ex));
    }

    @Override
    public int parseResponse(Object state, JsonReader reader) throws IOException, Resource.ResourceException
    {
        // Created up front rather than when l is seen, so a response without l and with r equal to
        // 0 posts a Success holding an empty list.
        List<Album> data = new ArrayList<Album>();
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
                        // A value where a name was expected is skipped. An unrecognised name falls
                        // through the checks below without reading its value, so that value is
                        // consumed here on the next pass.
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
            if (name.equals("r"))
            {
                result = reader.nextInt();
                continue;
            }
            if (name.equals("m"))
            {
                message = reader.nextString();
                continue;
            }
            if (name.equals("l"))
            {
                // arrayNode tracks whether the array is still open. It is set to null once
                // END_ARRAY has been consumed, which tells both closing blocks below to leave the
                // reader alone.
                reader.expect(JsonReader.BEGIN_ARRAY);
                JsonReader arrayNode = reader;
                try
                {
                    while (true)
                    {
                        boolean hasItem;
                        if (arrayNode != null)
                        {
                            try
                            {
                                if (arrayNode.hasNext())
                                {
                                    hasItem = true;
                                }
                                else
                                {
                                    arrayNode.expect(JsonReader.END_ARRAY);
                                    arrayNode = null;
                                    hasItem = false;
                                }
                            }
                            catch (Exception e)
                            {
                                // An error from hasNext is treated as the end of the array.
                                // arrayNode stays non-null, so the closing block below tries once
                                // more to drain and close it.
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
                        Album entry = new Album();
                        // Entries for which Album.parse returns false are left out, so the list
                        // can be shorter than the array.
                        if (entry.parse(reader))
                        {
                            data.add(entry);
                        }
                    }
                }
                catch (Throwable e)
                {
                    // On any failure inside the array, the rest of it is drained and closed before
                    // rethrowing. A second failure during that cleanup is attached to the original
                    // as suppressed, so the first cause is the one that propagates.
                    if (arrayNode != null)
                    {
                        try
                        {
                            while (arrayNode.hasNext())
                            {
                                arrayNode.skipValue();
                            }
                            arrayNode.expect(JsonReader.END_ARRAY);
                        }
                        catch (Throwable e1)
                        {
                            e.addSuppressed(e1);
                        }
                    }
                    throw e;
                }
                // skip whatever is left of the array and close it
                if (arrayNode != null)
                {
                    while (arrayNode.hasNext())
                    {
                        arrayNode.skipValue();
                    }
                    arrayNode.expect(JsonReader.END_ARRAY);
                }
            }
        }
        // When r is not 0, the partly built list is discarded and only the code and message reach
        // the caller through the exception.
        if (result != 0) { throw new Resource.ResourceException(result, message); }
        liveData.postValue(new Resource.Success<List<Album>>(data));
        return result;
    }
}
