/*
 * Shows a list loaded from the view model in a RecyclerView with dividers. After injection in
 * onAttach, onCreateView builds the adapter and a state holder that both report to
 * SpeakListCallbacks (kinds 0 and 1), then observes the view model's list through a
 * FragmentObserver.
 */
package com.welrovel.pakitulu.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import dagger.android.support.AndroidSupportInjection;

import app.ui.list.NewsAdapter;

import app.ui.FragmentObserver;
import app.ui.ItemViewHolder;
import app.ui.SpeakListCallbacks;

import app.account2.SpeakListViewModel;

public class SpeakListFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;

    // View model
    public SpeakListViewModel viewModel;

    // View values
    public RecyclerView recyclerView;
    public NewsAdapter adapter;
    public ItemViewHolder contentLayout;

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach so it is done before onCreateView reads viewModel.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_speak, container, false);

        // Recycler list
        {
            recyclerView = rootView.findViewById(R.id.list);

            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(),
                    DividerItemDecoration.VERTICAL);
            // The null theme argument loads the drawable without applying a theme.
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.sep, null));
            recyclerView.addItemDecoration(dividerItemDecoration);

            // No comparator is set on this adapter, so items keep the order in which they are
            // delivered.
            adapter = new NewsAdapter(getContext(), null, new SpeakListCallbacks(this, 0));
            recyclerView.setAdapter(adapter);

            // Listeners
            contentLayout = new ItemViewHolder(requireActivity());
            contentLayout.bind(rootView);
            contentLayout.listener = new SpeakListCallbacks(this, 1);
        }

        // Master list (adapter)
        viewModel.loadList().observe(getViewLifecycleOwner(), new FragmentObserver(this));

        return contentLayout.rootView;
    }
}
