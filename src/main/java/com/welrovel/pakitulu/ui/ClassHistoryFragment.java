/*
 * Shows the class history as a list with separators. onCreateView builds a fresh
 * ClassHistoryAdapter, binds an ItemViewHolder with a DispatchListener, and observes the view
 * model's searchResults with a FragmentObserver. Injection in onAttach supplies viewModel before
 * onCreateView uses it. The observer is tied to the view lifecycle owner, so it ends when the view
 * is destroyed.
 */
package com.welrovel.pakitulu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import app.ui.list.ClassHistoryAdapter;
import app.ui.DefaultCallback;
import app.ui.FragmentObserver;
import app.ui.ItemViewHolder;
import dagger.android.support.AndroidSupportInjection;
import app.account.DispatchListener;
import app.account2.NewsViewModel;

public class ClassHistoryFragment extends Fragment {
    public static final int DEFAULT_SELECTION;
    public RecyclerView         recyclerView;
    public ClassHistoryAdapter  historyAdapter;
    public NewsViewModel viewModel;
    public ItemViewHolder listHelper;

    static {
        DEFAULT_SELECTION = 0;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ClassHistoryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach so viewModel is set before any lifecycle callback reads it.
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

        View root = inflater.inflate(R.layout.fragment_class_history, container, false);
        recyclerView = root.findViewById(R.id.list);
        // Unlike the class list, the adapter and the list helper are rebuilt on every view
        // creation.
        historyAdapter = new ClassHistoryAdapter(
            getContext(),
            null,
            DefaultCallback.INSTANCE
        );
        recyclerView.setAdapter(historyAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(requireContext(),
                                                 LinearLayoutManager.VERTICAL
        );
        // The separator drawable replaces DividerItemDecoration's default divider.
        Drawable dividerDrawable = getResources().getDrawable(R.drawable.sep);
        divider.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(divider);
        listHelper = new ItemViewHolder(getActivity());
        listHelper.bind(recyclerView);
        listHelper.listener = new DispatchListener(this);
        // setHistoryLoading(false) is called right before observing searchResults.
        viewModel.setHistoryLoading(false);
        viewModel.searchResults.observe(
                getViewLifecycleOwner(),
                new FragmentObserver(this)
        );
        // The initial load runs only on a fresh creation, not after a state restore.
        if (savedInstanceState == null) {
            listHelper.load(false);
        }
        return root;
    }
}
