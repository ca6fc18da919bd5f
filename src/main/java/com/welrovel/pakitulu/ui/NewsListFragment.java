/*
 * Shows a searchable, sortable list of news items together with category and subcategory pickers.
 * onCreateView builds the list, its adapter and a state holder, then subscribes observers to the
 * view model's news list, categories and subcategories. Search submissions from the options menu
 * go through applySearch to the view model, and results come back through the observers;
 * handleResult is the step that turns each result into a list update or a state change. The sort
 * menu re-sorts the adapter's items in place and keeps the chosen comparator on the adapter.
 */
package com.welrovel.pakitulu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import java.util.Collections;
import java.util.List;

import api.Resource;

import app.ui.list.NewsAdapter;

import app.ui.InjectableFragment;
import app.ui.ItemViewHolder;
import app.ui.NewsListListener;
import app.ui.NewsListObserver;
import app.ui.SortComparator;

public class NewsListFragment extends InjectableFragment {

    /**
     * Not read anywhere in this class.
     */
    public static final int DEFAULT_INDEX = 0;

    // View values
    public RecyclerView recyclerView;
    public NewsAdapter adapter;
    public Spinner categorySpinner;
    public Spinner subcategorySpinner;
    /**
     * Last submitted query, or a non-empty value from the "searchKeyWord" argument; used to
     * prefill the search box when the menu is built.
     */
    public String searchKeyWord;

    // Current value
    public String category;
    public String subcategory;
    public ItemViewHolder listLayout;


    /**
     * Records the new keyword with the current category and subcategory. The list observer added
     * in onCreateView shows the result.
     */
    public static void applySearch(NewsListFragment fragment, String newQuery) {
        // Stored before the search call so a menu rebuilt later shows the same query.
        fragment.searchKeyWord = newQuery;

        fragment.viewModel.search(newQuery, fragment.category, fragment.subcategory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        // Get arguments
        Bundle args = getArguments();
        // An absent or empty argument leaves searchKeyWord untouched rather than clearing it.
        if (args != null) {
            String key = args.getString("searchKeyWord");
            if (key != null && !key.isEmpty()) {
                searchKeyWord = key;
            }
        }

        // Recycler list
        {
            recyclerView = rootView.findViewById(R.id.list);

            DividerItemDecoration divider = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
            // Replaces the framework's default divider look with the app's separator drawable.
            divider.setDrawable(getResources().getDrawable(R.drawable.sep));
            recyclerView.addItemDecoration(divider);

            // The adapter starts without items; they arrive later through handleResult.
            adapter = new NewsAdapter(getContext(), null, new NewsListListener(this, 0));
            // Runs before the adapter is attached, mainly so the adapter holds the date comparator
            // as the default order; if it has no items yet, only the comparator is stored.
            sortNews(R.id.ic_action_sort_date);
            recyclerView.setAdapter(adapter);

            categorySpinner = rootView.findViewById(R.id.cat);
            subcategorySpinner = rootView.findViewById(R.id.subcat);
        }

        // Listeners
        {
            listLayout = new ItemViewHolder(getActivity());
            listLayout.bind(rootView);
            listLayout.listener = new NewsListListener(this, 1);

            // Master list (adapter)
            {
                // Registered against the view lifecycle, so the observer is dropped when the view
                // is destroyed and added again on recreation.
                viewModel.getNewsList().observe(getViewLifecycleOwner(), new NewsListObserver(this, 1));

                // The list is loaded only on first creation. A recreated view keeps whatever
                // state it already shows.
                if (savedInstanceState == null) {
                    listLayout.load(false);
                }
            }

            // Category/Subcategory list
            viewModel.refreshCategories(false);
            // Categories feed observer kind 3, subcategories kind 2; the kind number picks what
            // the observer does.
            viewModel.categories.observe(getViewLifecycleOwner(), new NewsListObserver(this, 3));
            viewModel.refreshCategories(false);
            viewModel.subcategories.observe(getViewLifecycleOwner(), new NewsListObserver(this, 2));
        }

        // The returned view comes from the holder that bind was given, not the local inflated
        // view.
        return listLayout.rootView;
    }

    // Menu from search bar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.news, menu);
        MenuItem menuItem = menu.findItem(R.id.app_bar_search);
        SearchView searchView = (SearchView)menuItem.getActionView();
        // A large max width lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(7500);
        if (searchKeyWord != null) {
            // false fills the box without submitting, so no search is fired when the menu is
            // rebuilt.
            searchView.setQuery(searchKeyWord, false);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the default behavior; searches run only on
                // submit.
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String s) {
                NewsListFragment.applySearch(NewsListFragment.this, s);
                // true marks the submit as handled.
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // false keeps the default close behavior of the search view.
                return false;
            }
        });
    }

    // Menu from sort
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ic_action_sort_date:
            case R.id.ic_action_sort_title:
            case R.id.ic_action_sort_view:
                // Marks the chosen sort item as checked in the menu.
                item.setChecked(true);
                sortNews(item.getItemId());
                return true;
        }
        // Items other than the three sort options are left for other handlers.
        return false;
    }

    // Stores the chosen order in the adapter, sorts its items and refreshes the list
    public void sortNews(int type) {
        switch (type) {
            case R.id.ic_action_sort_date: {
                SortComparator comparator = SortComparator.BY_DATE;
                adapter.comparator = comparator;
                List items = adapter.newsItems;
                if (items != null) {
                    Collections.sort(items, comparator);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.ic_action_sort_title: {
                SortComparator comparator = SortComparator.BY_TITLE;
                adapter.comparator = comparator;
                List items = adapter.newsItems;
                if (items != null) {
                    Collections.sort(items, comparator);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.ic_action_sort_view: {
                SortComparator comparator = SortComparator.BY_VIEWS;
                adapter.comparator = comparator;
                List items = adapter.newsItems;
                if (items != null) {
                    Collections.sort(items, comparator);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    public static void handleResult(NewsListFragment fragment,
                                    Resource resource) {
        // A null resource changes nothing. Failure and Loading only change the holder's state. Any
        // other resource counts as success: its data is cast to a List, an empty list shows a
        // short "no result" toast, and the holder is finished before the adapter gets the items.
        if (resource != null) {
            if (resource instanceof Resource.Failure) {
                fragment.listLayout.onStateChanged(4, 0, null);
            } else if (resource instanceof Resource.Loading) {
                fragment.listLayout.setState(2);
            } else {
                if (((List) resource.getData()).size() == 0) {
                    Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.msg_no_result), Toast.LENGTH_SHORT).show();
                }
                fragment.listLayout.finish();
                fragment.adapter.setItems((List) resource.getData());
            }
        }
    }
}
