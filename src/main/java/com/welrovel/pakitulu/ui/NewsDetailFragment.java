/*
 * Shows one published article. The id from the navigation arguments selects the page, and an
 * ItemViewHolder bound to the inflated layout displays it. The share menu item sends the article's
 * name and value as plain text. The page is observed through FragmentObserver, and newsItem must
 * already be set when the options menu is built for sharing to be wired.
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

import javax.inject.Inject;

import app.account2.SpeakViewModel;
import app.model.NamedValue;
import app.ui.DetailCallback;
import app.ui.FragmentObserver;
import app.ui.ItemViewHolder;
import app.ui.NewsDetailArgs;

import androidx.core.view.MenuItemCompat;

import dagger.android.support.AndroidSupportInjection;

/**
 * 用于显示在渠道发布的文章内容（详情）
 */
public class NewsDetailFragment extends Fragment {
    @Inject public SpeakViewModel newsViewModel;

    public ItemViewHolder newsViewHolder;

    public WebView webView;
    public NamedValue newsItem;

    public ShareActionProvider shareProvider;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_detail, parent, false);

        webView = rootView.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript, a wide viewport and pinch zoom are on, with the on-screen zoom buttons
        // hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放控制条设置
        webSettings.setDisplayZoomControls(false);

        // requireArguments throws when the fragment has no arguments, so it must be opened with a
        // news id.
        final String newsId = NewsDetailArgs.fromBundle(requireArguments()).getId();

        newsViewHolder = new ItemViewHolder(requireActivity());
        newsViewHolder.bind(rootView);
        newsViewHolder.listener = new DetailCallback(NewsDetailFragment.this, newsId);

        // The second argument is true only on a fresh creation, not when the view is rebuilt from
        // saved state.
        newsViewModel.getPage(newsId, savedInstanceState == null).observe(getViewLifecycleOwner(), new FragmentObserver(NewsDetailFragment.this));

        return newsViewHolder.rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.news_detail, menu);

        // Fetch and store ShareActionProvider
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share));
        // If webView or newsItem is still null when the menu is built, the share provider is left
        // without an intent.
        if (webView != null && newsItem != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, newsItem.name);
            shareIntent.putExtra(Intent.EXTRA_TEXT, newsItem.value);
            shareProvider.setShareIntent(shareIntent);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection before super.onAttach makes newsViewModel ready before onCreateView reads it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // enable the options menu
    }
}
