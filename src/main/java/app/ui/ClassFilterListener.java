/*
 * Category spinner handler for the class screen. It rebuilds the fragment's categoryEntries from
 * the full entries list, keeping only the chosen category, and posts the result to the list
 * adapter. The fragment's entries, categoryEntries and selectedCategory are shared state that this
 * listener rewrites on every selection.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.model.Event;

import com.welrovel.pakitulu.ui.ClassFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassFilterListener implements AdapterView.OnItemSelectedListener {

    public final ClassFragment fragment;
    /**
     * Spinner labels, indexed by the same position the spinner reports.
     */
    public final List classes;

    public ClassFilterListener(ClassFragment classFragment, List classList) {
        this.fragment = classFragment;
        this.classes = classList;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An id above 0 filters by the label at that position. Any other id clears the filter,
        // restoring all entries and setting selectedCategory to an empty string.
        if (id > 0) {
            // Filtering works on a fresh copy, so removals never touch the full entries list.
            fragment.categoryEntries = new ArrayList(fragment.entries);
            String category = (String) classes.get(position);
            ArrayList trash = new ArrayList();
            fragment.selectedCategory = category;
            // Events are gathered first and removed after the loop, because removing from a list
            // while iterating over it would throw ConcurrentModificationException. Events with a
            // null category are kept under any filter.
            for (Event event : fragment.categoryEntries) {
                if (null != event.category && !event.category.equals(category)) {
                    trash.add(event);
                }
            }
            if (trash.size() > 0) {
                Iterator trashIter = trash.iterator();
                while (trashIter.hasNext()) {
                    fragment.categoryEntries.remove(trashIter.next());
                }
            }
        }
        else {
            fragment.selectedCategory = "";
            fragment.categoryEntries = new ArrayList(fragment.entries);
        }

        // The adapter update is posted to the UI thread.
        fragment.requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.adapter.setItems(fragment.categoryEntries);
            }
        });

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        fragment.categoryEntries = new ArrayList(fragment.entries);
        fragment.requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.adapter.setItems(fragment.categoryEntries);
            }
        });
    }
};
