/*
 * Reacts to the class spinner by storing the chosen category on the fragment and rerunning its
 * search with the current keyword, category and subcategory.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.model.Member;
import com.welrovel.pakitulu.ui.NewsListFragment;

import java.util.List;

public class ClassSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final NewsListFragment fragment;
    public final List classes;

    public ClassSpinnerListener(NewsListFragment fragment, List classes) {
        this.fragment = fragment;
        this.classes = classes;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The list must follow the spinner's item order: position 2 takes the third Member's key,
        // and a position past the list's end makes get throw.
        fragment.category = ((Member) (classes.get(position))).key;
        fragment.viewModel.search(fragment.searchKeyWord, fragment.category, fragment.subcategory);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Clearing the selection passes a null category to search, while the keyword and
        // subcategory are kept.
        fragment.category = null;
        fragment.viewModel.search(fragment.searchKeyWord, fragment.category, fragment.subcategory);
    }
}
