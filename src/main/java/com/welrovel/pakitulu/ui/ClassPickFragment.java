/*
 * Lists classes for the user to pick from, with separate ClassPickSelectionHandler instances for
 * the adapter (0) and for the list helper (1). The class list is observed only between onResume
 * and onPause, and pressing Up also drops that observer. The view model comes from injection in
 * onAttach.
 */
package com.welrovel.pakitulu.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import java.util.Calendar;

import app.ui.list.ClassAdapter;
import app.ui.ClassPickSelectionHandler;
import app.ui.FragmentObserver;
import app.ui.ItemViewHolder;
import dagger.android.support.AndroidSupportInjection;
import app.account2.NewsViewModel;

public class ClassPickFragment extends Fragment {

    public static final int DEFAULT_SELECTION;
    public ClassAdapter    pickAdapter;
    public RecyclerView    recyclerView;
    public ItemViewHolder listHelper;
    public NewsViewModel
            viewModel;

    static {
        DEFAULT_SELECTION = 0;
    }

    public ClassPickFragment() {
        Calendar.getInstance().getTime();
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_class_pick, container, false);
        recyclerView = root.findViewById(R.id.list);
        // The adapter starts with null items.
        pickAdapter = new ClassAdapter(
            getContext(),
            null, new ClassPickSelectionHandler(this, 0)
        );
        recyclerView.setAdapter(pickAdapter);
        listHelper = new ItemViewHolder(getActivity());
        listHelper.bind(recyclerView);
        listHelper.listener = new ClassPickSelectionHandler(this, 1);
        // The initial load runs only when there is no saved state.
        if (savedInstanceState == null) {
            listHelper.load(false);
        }
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up removes the class list observer before leaving. Returning false leaves the item
        // unconsumed, so normal Up handling still runs.
        if (item.getItemId() == android.R.id.home) {
            viewModel.getClassList().removeObservers(
                getViewLifecycleOwner()
            );
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume. Each resume adds a new FragmentObserver, so removing them here
        // keeps only one active at a time.
        viewModel.getClassList().removeObservers(
                getViewLifecycleOwner()
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.getClassList().observe(
                getViewLifecycleOwner(),
                new FragmentObserver(this)
        );
    }
}
