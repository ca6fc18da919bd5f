/*
 * Parses a search response into Event entries and publishes them as NewsViewModel.searchResults,
 * while reporting progress to a LoadController. parseResponse reads r, m and the l array from the
 * top-level object, then throws a ResourceException for a non-zero r or posts a Success with the
 * list. onError both tells the controller about the failure and posts a Failure into
 * searchResults. The controller and view model are fixed at construction.
 */
package app.account2;

import com.welrovel.pakitulu.R;

import api.Resource;
import app.http.HttpUtils;
import app.model.Event;
import json.JsonReader;
import app.loader.LoadController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchResultCallback implements HttpUtils.Callback
{
    public final LoadController listener;
    public final NewsViewModel viewModel;

    public SearchResultCallback(NewsViewModel viewModel, LoadController listener)
    {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object state, int result)
    {
        // Success finishes the controller, whatever the result.
        listener.finish();
    }

    @Override
    public void onError(Object state, Exception ex)
    {
        // The failure is reported in both places, so the controller and observers of searchResults
        // each learn of it.
        listener.onStateChanged(4, 0, ex);
        viewModel.searchResults.postValue(new Resource.Failure<List<Event>>(ex));
    }

    @Override
    public int parseResponse(Object state, JsonReader reader) throws IOException, Resource.ResourceException
    {
        reader.expect(JsonReader.BEGIN_OBJECT);
        int result = R.string.error_unknown;
        // Stays null unless the body has an l field. With no l field and r equal to 0, nothing is
        // posted and searchResults keeps its previous value.
        List<Event> data = null;
        String message = null;
        JsonReader thisNode = reader;
        while (true)
        {
            boolean hasField;
            if (thisNode != null)
            {
                // peek: 5 means a field name is next
                int token = thisNode.peek();
                if (token == 5)
                {
                    hasField = true;
                }
                else if (token == JsonReader.END_OBJECT)
                {
                    thisNode.expect(JsonReader.END_OBJECT);
                    thisNode = null;
                    hasField = false;
                }
                else
                {
                    // Skips a value found where a name was expected, including the value of any
                    // unrecognised name left unread by the checks below. token is then peeked
                    // again to decide whether another field follows.
                    thisNode.skipValue();
                    token = thisNode.peek();
                    if (token == 5)
                    {
                        hasField = true;
                    }
                    else
                    {
                        if (token == JsonReader.END_OBJECT)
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
                // A fresh list is made for each l field, so if l appeared twice only the last
                // array would be kept.
                data = new ArrayList<Event>();
                reader.expect(JsonReader.BEGIN_ARRAY);
                // arrayNode becomes null once END_ARRAY is consumed, telling the cleanup and
                // closing blocks below that nothing is left to drain.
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
                                // A failing hasNext ends the element loop without closing the
                                // array; the block after the try then drains and closes it.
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
                        Event entry = new Event();
                        // Only entries for which readEvent returns true are kept, so the list may
                        // hold fewer events than the array.
                        if (entry.readEvent(reader))
                        {
                            data.add(entry);
                        }
                    }
                }
                catch (Throwable e)
                {
                    // Any failure while reading elements drains and closes the rest of the array
                    // before the original exception is rethrown, with cleanup errors attached as
                    // suppressed.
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
        // The code check comes first, so a non-zero r never posts the parsed events; the list is
        // dropped and only the exception leaves the method.
        if (result != 0) { throw new Resource.ResourceException(result, message); }
        if (data != null) { viewModel.searchResults.postValue(new Resource.Success<List<Event>>(data)); }
        return result;
    }
}
