/*
 * Shows event news items sorted by event date. onCreateView adds a separator, builds a NewsAdapter
 * with SortComparator.BY_EVENT_DATE, binds an ItemViewHolder to the root view, observes the news
 * list, and then requests a search with "event" as its second argument. viewModel is not declared
 * here and comes from InjectableFragment.
 */
package com.welrovel.pakitulu.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import java.util.Collections;

import app.ui.list.NewsAdapter;
import app.ui.EventSelectionHandler;
import app.ui.FragmentObserver;
import app.ui.InjectableFragment;
import app.ui.ItemViewHolder;
import app.ui.SortComparator;
import androidx.core.content.ContextCompat;

public class EventsListFragment extends InjectableFragment {
    public static final int DEFAULT_SELECTION;
    public RecyclerView  recyclerView;
    public NewsAdapter   eventsAdapter;
    public ItemViewHolder  listHelper;

    static {
        DEFAULT_SELECTION = 0;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_events, container, false);
        recyclerView = root.findViewById(R.id.list);
        DividerItemDecoration divider = new DividerItemDecoration(requireContext(),
                                                 LinearLayoutManager.VERTICAL
        );
        Drawable dividerDrawable = ContextCompat.getDrawable(requireContext(),
                                                                 R.drawable.sep
        );
        divider.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(divider);
        eventsAdapter = new NewsAdapter(
            getContext(),
            null, new EventSelectionHandler(this, 0)
        );
        // The comparator must be set before sorting. Items are sorted right away only when the
        // adapter already holds a list, which is not the case after the null passed above.
        eventsAdapter.comparator = SortComparator.BY_EVENT_DATE;
        if (eventsAdapter.newsItems != null) {
            Collections.sort(eventsAdapter.newsItems, eventsAdapter.comparator);
        }
        eventsAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(eventsAdapter);
        listHelper = new ItemViewHolder(getActivity());
        // The helper is bound to the whole root view here, not to the RecyclerView.
        listHelper.bind(root);
        listHelper.listener = new EventSelectionHandler(this, 1);

        viewModel.getNewsList().observe(
            getViewLifecycleOwner(),
            new FragmentObserver(this)
        );
        // The search is requested only after the observer is registered.
        viewModel.search(null, "event", null);
        // Returns the helper's rootView instead of the inflated root, so the helper decides which
        // view the fragment shows after bind(root).
        return listHelper.rootView;
    }

}
