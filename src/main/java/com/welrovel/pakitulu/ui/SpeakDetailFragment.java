/*
 * Shows one page in a WebView, chosen by the id in the navigation arguments, and offers a share
 * action. After injection in onAttach, onCreateView sets up the WebView and a state holder, then
 * observes the view model's page for that id through a FragmentObserver. The share menu is built
 * from shareData and webView, so it only gets an intent if both are already set when the menu is
 * created.
 */
package com.welrovel.pakitulu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.fragment.app.Fragment;

import com.welrovel.pakitulu.R;

import dagger.android.support.AndroidSupportInjection;

import app.model.NamedValue;

import app.ui.DetailCallback;
import app.ui.FragmentObserver;
import app.ui.ItemViewHolder;
import app.ui.SpeakDetailArgs;

import androidx.core.view.MenuItemCompat;

import app.account2.SpeakListViewModel;

public class SpeakDetailFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;

    // View model
    public SpeakListViewModel viewModel;

    // View values
    public WebView webView;
    public ItemViewHolder contentLayout;
    public ShareActionProvider shareProvider;
    public NamedValue shareData;


    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so it is done before any later callback such as
        // onCreateView reads viewModel.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    /**
     * JavaScript is turned on below, so the framework lint warning is silenced.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_news_detail, container, false);

        {
            webView = rootView.findViewById(R.id.webview);
            WebSettings settings = webView.getSettings();
            // Wide viewport plus zoom support allows pinch zoom, while hiding the on-screen zoom
            // buttons.
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
        }

        final SpeakDetailArgs args = SpeakDetailArgs.fromBundle(requireArguments());
        // The argument id serves as both the page key and the callback's title.
        String title = args.getId();

        // Listeners
        contentLayout = new ItemViewHolder(getActivity());
        contentLayout.bind(rootView);
        contentLayout.listener = new DetailCallback(this, title);

        // Content list
        viewModel.getPage(title, savedInstanceState == null).observe(getViewLifecycleOwner(), new FragmentObserver(this));

        return contentLayout.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.news_detail, menu);

        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share));

        // If the page has not filled shareData yet, the share provider is left with no intent.
        if (webView != null && shareData != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The name becomes the share subject and the value the shared text.
            intent.putExtra(Intent.EXTRA_SUBJECT, shareData.name);
            intent.putExtra(Intent.EXTRA_TEXT, shareData.value);
            shareProvider.setShareIntent(intent);
        }
    }
}
