/*
 * Home screen of the group: a grid of menu buttons, a carousel, and an options menu with an
 * unread-count badge on the messages item and a channel search box. Dagger fills the two view
 * models in onAttach. onCreateView wires the buttons and, for the first view only, subscribes to
 * the news model's message. Each onResume then re-attaches observers for the user result, carousel
 * items and bbs count, using MainObserver with a different code for each source. The nested
 * ThumbnailDialogFragment builds an alert from its arguments, with an optional cached thumbnail
 * and More and Close buttons.
 */
package com.welrovel.pakitulu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.welrovel.helper.ui.FlickableListLayout;
import com.welrovel.pakitulu.R;

import javax.inject.Inject;

import api.ApiConfig;

import app.account2.AccountViewModel;
import app.account2.SpeakViewModel;

import app.cache.CachedImageLoader;
import app.cache.ImageStateHandler;
import app.cache.TextDrawable;

import app.ui.ClickDispatcher;
import app.ui.DismissDialogListener;
import app.ui.MainObserver;
import app.ui.MenuClickListener;
import app.ui.ThumbMoreListener;

import badge.CountBadgeDrawable;

import dagger.android.support.AndroidSupportInjection;

/**
 * 群组主页
 */
public class MainFragment extends Fragment {
    /**
     * Filled by AndroidSupportInjection.inject in onAttach, so it is set before any view or menu code reads it.
     */
    @Inject public AccountViewModel userViewModel;

    /**
     * Source of the message, carouselItems and bbsCount live data observed here; its
     * defaultsLoader is cleared in onResume to force a reload.
     */
    @Inject public SpeakViewModel newsViewModel;
    /**
     * Stays true until the first onResume(). While it is true, onCreateView subscribes to message;
     * after that, onResume() forces a reload instead.
     */
    public boolean initialLoad = true;

    public FlickableListLayout carousel;
    public Button extraButton;

    public int unreadCount = 0;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { // 频道讨论菜单
        inflater.inflate(R.menu.main, menu);

        final MenuItem msgItem = menu.findItem(R.id.action_msg);
        // The msg item's icon must be a LayerDrawable with ic_count and ic_bbs_icon layers; any
        // other icon fails this cast.
        LayerDrawable bbsIcon = (LayerDrawable) msgItem.getIcon();

        final Drawable badgeDrawable = bbsIcon.findDrawableByLayerId(R.id.ic_count);
        final CountBadgeDrawable badge;

        // A badge already in the layer is reused; otherwise a fresh CountBadgeDrawable is made and
        // set into that layer below, and either way it takes unreadCount and redraws.
        if (badgeDrawable instanceof CountBadgeDrawable) {
            badge = (CountBadgeDrawable) badgeDrawable;
        } else {
            badge = new CountBadgeDrawable(requireContext());
        }
        badge.count = unreadCount;
        badge.invalidateSelf();

        String buttonText = " " + getString(R.string.action_bbs);
        final TextDrawable icon = new TextDrawable(buttonText, getResources());
        // mutate gives this icon its own state, so swapping its layers does not change other
        // drawables loaded from the same resource.
        bbsIcon.mutate();

        bbsIcon.setDrawableByLayerId(R.id.ic_count, badge);
        bbsIcon.setDrawableByLayerId(R.id.ic_bbs_icon, icon);

        // search channel
        final SearchView actionView = (SearchView) menu.findItem(R.id.app_bar_search).getActionView();
        // A large max width lets the expanded search view grow to fill whatever space the app bar
        // gives it.
        actionView.setMaxWidth(7500);
        actionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Null or empty submissions are ignored; otherwise the text goes to the news
                // screen under the key searchKeyWord. Both callbacks return false, so the
                // SearchView keeps its default handling.
                if (text != null && !text.isEmpty()) {
                    Bundle args = new Bundle();
                    args.putString("searchKeyWord", text);
                    Navigation.findNavController(getView()).navigate(R.id.action_news, args, null);
                }
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, and returning null leaves the fragment
        // without a view.
        if (parent == null) {
            return null;
        }
        setHasOptionsMenu(true); // 这一句有比不可以控制菜单按钮的显示状态。按照需求可以有选择的放在不同的位置

        // attachToRoot is false because the fragment manager adds the returned view to parent
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_main, parent, false);

        // The five fixed buttons share static MenuClickListener instances; only button21 gets a
        // listener bound to this fragment, and it is kept in extraButton.
        rootView.findViewById(R.id.button00).setOnClickListener(MenuClickListener.NEWS);
        rootView.findViewById(R.id.button10).setOnClickListener(MenuClickListener.CLASS);
        rootView.findViewById(R.id.button20).setOnClickListener(MenuClickListener.RESOURCES);
        // 第二排；eventsButton; aboutButton; extraButton
        rootView.findViewById(R.id.button01).setOnClickListener(MenuClickListener.EVENTS);
        rootView.findViewById(R.id.button11).setOnClickListener(MenuClickListener.ABOUT);
        extraButton = rootView.findViewById(R.id.button21);

        extraButton.setOnClickListener(new ClickDispatcher(this));

        carousel = rootView.findViewById(R.id.carousel);

        // Starts as online, so a missing ConnectivityManager counts as connected; with no active
        // network the capabilities come back null and the screen counts as offline.
        boolean isOnline = true;
        ConnectivityManager cm =
            (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            isOnline = capabilities != null;
        }

        // Only the first view creation subscribes to message. Views made after onResume() has
        // cleared initialLoad skip this.
        if (initialLoad) {
            newsViewModel.refreshDefaults(false);
            newsViewModel.message.observe(getViewLifecycleOwner(), new MainObserver(MainFragment.this, 3));
        }

        // Being offline only shows a toast; the view and the subscriptions above are still set up.
        if (!isOnline) {
            Toast.makeText(requireContext(), R.string.msg_no_connection, Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Messages open the bbs list for a logged-in user and the login screen otherwise; other
        // items return false so other handlers may take them.
        if (id == R.id.action_msg) {
            if (userViewModel.isLoggedIn()) {
                // 进入消息列表
                Navigation.findNavController(requireView()).navigate(R.id.action_bbs, null, null);
            } else {
                // 先进行登录
                Navigation.findNavController(requireView()).navigate(R.id.action_login, null, null);
            }

            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload for unread count
        if (initialLoad) {
            // The first resume follows the load requested in onCreateView, so only the flag is
            // cleared; later resumes clear defaultsLoader so that the refreshDefaults calls below
            // fetch fresh counts.
            initialLoad = false;
        } else {
            newsViewModel.defaultsLoader = null; // force reload
        }

        // The view outlives a pause, so the observers of the last resume are dropped first: one of
        // each stays.
        userViewModel.getUserResult().removeObservers(getViewLifecycleOwner());
        // Each source gets its own MainObserver code: 0 for the user result, 1 for carousel items,
        // 2 for the bbs count, with 3 used for message in onCreateView.
        userViewModel.getUserResult().observe(getViewLifecycleOwner(), new MainObserver(MainFragment.this, 0));

        newsViewModel.refreshDefaults(false);
        newsViewModel.carouselItems.removeObservers(getViewLifecycleOwner());
        newsViewModel.carouselItems.observe(getViewLifecycleOwner(), new MainObserver(MainFragment.this, 1));
        newsViewModel.refreshDefaults(false);
        newsViewModel.bbsCount.removeObservers(getViewLifecycleOwner());
        newsViewModel.bbsCount.observe(getViewLifecycleOwner(), new MainObserver(MainFragment.this, 2));
    }

    @Override
    public void onAttach(Context context) {
        // Injection comes before super.onAttach so the view models are in place for every later
        // lifecycle call.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Builds an alert from its arguments: title and msg strings, an optional thumb URL and a news
     * id for the More button.
     */
    public static class ThumbnailDialogFragment extends DialogFragment {
        public CachedImageLoader thumbnailLoader;
        public Fragment parent;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();

            // Missing title or msg show as empty text and a missing id reads as 0; a null thumb
            // leaves out the image view entirely.
            String title = bundle.getString("title", "");
            String msg = bundle.getString("msg", "");
            String thumb = bundle.getString("thumb", null);
            final long newsId = bundle.getLong("id");

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(title);

            View customView = null;
            if (thumb != null) { // Set custom view
                customView = getLayoutInflater().inflate(R.layout.fragment_main_notify_pic, null);
                ImageView thumbView = customView.findViewById(R.id.thumbnail);
                // The loader is made on first use and kept in the field, so later dialogs from
                // this instance reuse it and its cache named newsThumb.
                if (thumbnailLoader == null) {
                    thumbnailLoader = new CachedImageLoader(requireContext(), "newsThumb", 1);
                    thumbnailLoader.setLoadFlags(4);
                    thumbnailLoader.decodeFlags = 3;
                    thumbnailLoader.stateListener = new ImageStateHandler(null);
                }
                // The cache key is the file name guessed from the thumb URL, while the download
                // uses the URL resolved through ApiConfig.
                thumbnailLoader.load(thumbView,
                    URLUtil.guessFileName(thumb, null, null),
                    ApiConfig.getInstance(requireContext()).resolveUrl(thumb),
                    null,
                    null);

                builder.setView(customView);
            }

            builder.setMessage(msg);

            // More gets ThumbMoreListener with this dialog and the news id; Close uses the shared
            // DismissDialogListener.
            DialogInterface.OnClickListener moreListener = new ThumbMoreListener(this, newsId);

            builder.setPositiveButton(R.string.btn_more, moreListener);
            builder.setNegativeButton(R.string.btn_close, DismissDialogListener.INSTANCE);

            return builder.create(); // Create the AlertDialog object and return it
        }

        /**
         * Used when the system restores the dialog; parent then stays null.
         */
        public ThumbnailDialogFragment() {
            super();
        }

        public ThumbnailDialogFragment(Fragment parentFragment) {
            super();
            parent = parentFragment;
        }
    }

}
