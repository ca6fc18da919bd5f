package com.welrovel.pakitulu.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import app.ui.list.BbsAdapter;
import dagger.android.support.AndroidSupportInjection;
import app.account.DispatchListener;
import app.ui.FragmentObserver;
import app.ui.ItemViewHolder;
import app.account2.MainViewModel;
import app.account2.MessageLoader;

public class BBSFragment extends Fragment {

    public MainViewModel viewModel;
    public RecyclerView recyclerView;
    public BbsAdapter adapter;
    public ItemViewHolder stateLayout;

    public static final int INITIAL_VALUE = 0;

    @Override
    public void onAttach(Context context) {
        // Injects before super.onAttach so viewModel is set before any later lifecycle step uses
        // it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bbs, container, false);
        recyclerView = root.findViewById(R.id.list);

        adapter = new BbsAdapter(
                getContext(),
                null,
                new BbsListener(this)
        );
        recyclerView.setAdapter(adapter);

        stateLayout = new ItemViewHolder(getActivity());
        stateLayout.bind(root);
        stateLayout.listener = new DispatchListener(this);

        // the message list is created lazily on first use
        // The null check keeps a single messages LiveData per view model. A recreated view
        // re-observes the same chain instead of building a new one.
        if (viewModel.listResult == null) {
            viewModel.listResult = Transformations.switchMap(viewModel.statusValue, new MessageLoader(viewModel, 0));
        }
        viewModel.listResult.observe(getViewLifecycleOwner(), new FragmentObserver(this));

        // Only a fresh creation calls load(false). A restored fragment skips it.
        if (savedInstanceState == null) {
            stateLayout.load(false);
        }
        return stateLayout.rootView;
    }

    /**
     * The adapter's listener. Row and button clicks reach this fragment through it.
     */
    public static class BbsListener implements BbsAdapter.BbsListener {
        public final BBSFragment fragment;

        public BbsListener(BBSFragment fragment) {
            this.fragment = fragment;
        }
    }
}
