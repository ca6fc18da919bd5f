/*
 * Shows one class's detail in a WebView and lets the user sign up or cancel, with a share action
 * for its content. onCreateView reads the class id from the arguments and gives ItemViewHolder a
 * DetailCallback. It observes the detail and the signup state through ClassDetailObserver, in mode
 * 0 and mode 1. The status and shareContent fields decide in onCreateOptionsMenu whether the
 * cancel item shows and whether a share intent is attached. signUp posts the id and a 1/0 flag to
 * class/signup, and StatusCallback reports back.
 */
package com.welrovel.pakitulu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.welrovel.pakitulu.R;

import api.ApiConfig;

import dagger.android.support.AndroidSupportInjection;

import app.cache.MessageDialogFragment;

import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;

import app.model.RangedValue;

import app.ui.ClassDetailArgs;
import app.ui.ClassDetailObserver;
import app.ui.ClickDispatcher;
import app.ui.DetailCallback;
import app.ui.ItemViewHolder;

import app.account2.NewsViewModel;
import app.account2.StatusCallback;

import java.util.Calendar;

public class ClassDetailFragment extends Fragment {

    public static final int INITIAL_VALUE = 0;

    public NewsViewModel viewModel;
    public WebView webView;
    public ShareActionProvider shareProvider;
    /**
     * While this is null, onCreateOptionsMenu attaches no share intent.
     */
    public RangedValue shareContent = null;
    public ItemViewHolder stateLayout;
    public Button signupButton;
    /**
     * Starts at 0; the cancel menu item is visible only when this is 1 or 3.
     */
    public int status = INITIAL_VALUE;

    public ClassDetailFragment() {
        Calendar.getInstance().getTime();
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so viewModel is ready when onCreateView needs it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_class_detail, container, false);
        webView = root.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript runs in the page, and the SuppressLint annotation silences the lint warning
        // for it.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);

        // Pinch zoom works, but setDisplayZoomControls(false) hides the on-screen zoom buttons.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // requireArguments throws if the fragment was created without arguments.
        String id = ClassDetailArgs.fromBundle(requireArguments()).getId();
        ClassDetailArgs.fromBundle(requireArguments()).getEndDate();

        stateLayout = new ItemViewHolder(getActivity());
        stateLayout.bind(root);
        stateLayout.listener = new DetailCallback(this, id);

        // The flag is true only on a fresh creation, not after the fragment is restored.
        viewModel.loadDetail(id, savedInstanceState == null)
                .observe(getViewLifecycleOwner(), new ClassDetailObserver(this, 0));

        signupButton = root.findViewById(R.id.btn_signup);
        signupButton.setOnClickListener(new ClickDispatcher(this));
        viewModel.signupState.observe(getViewLifecycleOwner(), new ClassDetailObserver(this, 1));

        return stateLayout.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.class_detail, menu);
        MenuItem item = menu.findItem(R.id.action_cancel);
        // A status of 0 or 2, for example, keeps cancel hidden.
        if (status == 3 || status == 1)
            item.setVisible(true);
        else
            item.setVisible(false);

        MenuItem shareItem = menu.findItem(R.id.action_share);
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        // A share intent is attached only once both the WebView and shareContent exist; until then
        // the share item has no intent.
        if (webView != null && shareContent != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent.name);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.value);
            shareProvider.setShareIntent(shareIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel:
                // Cancelling is allowed only while shareContent.status is 0 or 1, and it calls
                // signUp(false); any other status opens a dialog with
                // msg_class_cancel_unavailable.
                if (shareContent.status == 0 || shareContent.status == 1) {
                    signUp(false);
                } else {
                    String msg = getResources().getString(R.string.msg_class_cancel_unavailable);
                    new MessageDialogFragment(msg)
                            .show(getActivity().getSupportFragmentManager(), "dialog message");
                }
                return true;
        }
        // Other items return false, so the next handler still receives them.
        return false;
    }

    public final void signUp(boolean signup) {
        String id = ClassDetailArgs.fromBundle(requireArguments()).getId();
        String token = viewModel.repository.getToken();
        // Nothing is sent unless there is a token, a non-empty id and a loaded detail value; with
        // an empty id, for example, the method returns without sending.
        if (token != null && id != null && !id.isEmpty() && viewModel.detailLive.getValue() != null) {
            UrlBuilder urlBuilder = ApiConfig.getInstance(viewModel.appContext).buildRequest();
            RequestBuilder request = new RequestBuilder(urlBuilder);
            request.method = 2;
            urlBuilder.uriBuilder.appendEncodedPath("class/signup");
            RequestBuilder authorized = request.authorize(1, token);
            authorized.addParam("id", id);
            // true is sent as "1" and false as "0".
            authorized.addParam("signup", signup ? "1" : "0");
            // StatusCallback receives the id and the flag, so the view model can tell which class
            // and which action the response belongs to.
            HttpUtils.send(authorized, new StatusCallback(viewModel, id, signup));
        }
    }
}
