/*
 * Parses the filter-options response and publishes its year, semester and category lists to the
 * shared NewsViewModel. parseResponse walks the top-level object, reads r and m, and hands each
 * list field to NewsViewModel.parseOptionList. The lists are posted only after the whole object is
 * read, and only when r is 0. onSuccess and onError then report the outcome to the LoadController
 * given at construction, so that controller sees either finish or a state change carrying the
 * exception.
 */
package app.account2;

import com.welrovel.pakitulu.R;

import api.Resource;
import app.http.HttpUtils;
import app.model.Record;
import json.JsonReader;
import app.loader.LoadController;

import java.io.IOException;
import java.util.List;

public class FilterOptionsCallback implements HttpUtils.Callback
{
    public final LoadController listener;
    public final NewsViewModel viewModel;

    public FilterOptionsCallback(NewsViewModel viewModel, LoadController listener)
    {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object state, int result)
    {
        listener.finish();
    }

    @Override
    public void onError(Object state, Exception ex)
    {
        // The exception goes to the controller only, and no option LiveData is touched, so lists
        // posted by an earlier request stay in place.
        listener.onStateChanged(4, -1, ex);
    }

    @Override
    public int parseResponse(Object state, JsonReader reader) throws IOException, Resource.ResourceException
    {
        reader.expect(JsonReader.BEGIN_OBJECT);
        // Stays at the error_unknown resource id unless the body has an r field, so a response
        // without r ends in a ResourceException.
        int result = R.string.error_unknown;
        List<Record> semesters = null;
        String message = null;
        List<Record> years = null;
        List<Record> categories = null;
        JsonReader thisNode = reader;
        while (true)
        {
            boolean hasField = false;
            if (thisNode != null)
            {
                // peek: 5 means a field name is next
                int token = thisNode.peek();
                if (token != 5)
                {
                    if (token != JsonReader.END_OBJECT)
                    {
                        // A value found where a name was expected is skipped here, such as the
                        // value of an unrecognised field left unread below. The loop then goes on
                        // if a name follows, or consumes END_OBJECT and stops if the object ends.
                        thisNode.skipValue();
                        int next = thisNode.peek();
                        if (next == 5)
                        {
                            hasField = true;
                        }
                        else if (next == JsonReader.END_OBJECT)
                        {
                            thisNode.expect(JsonReader.END_OBJECT);
                            thisNode = null;
                        }
                    }
                    else
                    {
                        thisNode.expect(JsonReader.END_OBJECT);
                        thisNode = null;
                    }
                }
                else
                {
                    hasField = true;
                }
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
            // A name not matched here leaves its value unread; the next pass sees a non-name token
            // and skips it, so unknown fields may appear anywhere.
            if (name.equals("r")) { result = reader.nextInt(); } else if (name.equals("m")) { message = reader.nextString(); } else if (name.equals("years")) { years = NewsViewModel.parseOptionList(viewModel, reader); } else if (name.equals("sems")) { semesters = NewsViewModel.parseOptionList(viewModel, reader); } else if (name.equals("cats")) { categories = NewsViewModel.parseOptionList(viewModel, reader); }
        }
        if (result != 0) { throw new Resource.ResourceException(result, message); }
        // A list field that was absent stays null and its LiveData keeps its old value, while a
        // present but empty array posts an empty list.
        if (semesters != null) { viewModel.semesterOptions.postValue(semesters); }
        if (years != null) { viewModel.yearOptions.postValue(years); }
        if (categories != null) { viewModel.categoryOptions.postValue(categories); }
        return result;
    }
}
