/*
 * Reacts to the subject spinner by storing the chosen subcategory on the fragment and rerunning
 * its search with the current keyword, category and subcategory.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.model.Participant;
import com.welrovel.pakitulu.ui.NewsListFragment;

import java.util.List;

public class SubjectSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final NewsListFragment fragment;
    public final List subjects;

    public SubjectSpinnerListener(NewsListFragment fragment, List subjects) {
        this.fragment = fragment;
        this.subjects = subjects;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The list must follow the spinner's item order: position 0 takes the first Participant's
        // key, and a position past the list's end makes get throw.
        fragment.subcategory = ((Participant) (subjects.get(position))).key;
        fragment.viewModel.search(fragment.searchKeyWord, fragment.category, fragment.subcategory);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Clearing the selection passes a null subcategory to search, while the keyword and
        // category are kept.
        fragment.subcategory = null;
        fragment.viewModel.search(fragment.searchKeyWord, fragment.category, fragment.subcategory);
    }
}
