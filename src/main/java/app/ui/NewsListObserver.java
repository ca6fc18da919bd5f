/*
 * LiveData observer for the news list, where kind says what the value is. Kinds 0 and 1 pass a
 * Resource to NewsListFragment.handleResult. Kind 2 fills the subcategory spinner from a list of
 * subjects, and any other kind fills the category spinner from a list of categories.
 */
package app.ui;

import android.widget.ArrayAdapter;

import androidx.lifecycle.Observer;

import api.Resource;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.NewsListFragment;

import java.util.List;

public final class NewsListObserver implements Observer {

    public final NewsListFragment fragment;
    public final int kind;

    public NewsListObserver(NewsListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
            case 1:
                NewsListFragment.handleResult(fragment, (Resource) value);
                break;
            case 2:
                List subjects = (List) value;
                // dd_item lays out the closed spinner, and dd_item_open lays out the rows of its
                // open drop-down.
                ArrayAdapter dropdownArrayAdapter =
                        new ArrayAdapter<String>(fragment.requireContext(), R.layout.dd_item,
                                subjects);
                dropdownArrayAdapter.setDropDownViewResource(R.layout.dd_item_open);
                // Each new list replaces both the spinner's adapter and its listener.
                fragment.subcategorySpinner.setAdapter(dropdownArrayAdapter);
                // The listener gets the same list as the adapter, so a selected position maps to
                // the same label.
                fragment.subcategorySpinner.setOnItemSelectedListener(
                        new SubjectSpinnerListener(fragment, subjects));
                break;
            default:
                List categories = (List) value;
                ArrayAdapter adapter =
                        new ArrayAdapter<String>(fragment.requireContext(), R.layout.dd_item,
                                categories);
                adapter.setDropDownViewResource(R.layout.dd_item_open);
                fragment.categorySpinner.setAdapter(adapter);
                fragment.categorySpinner.setOnItemSelectedListener(
                        new ClassSpinnerListener(fragment, categories));
        }
    }
}
