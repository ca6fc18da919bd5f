/*
 * Shows a full-screen dialog with a WebView that loads the "URL" argument, titled from either a
 * string resource id or a plain string. When replyTarget is set, it also selects the reply's
 * message in the host's view model and observes the loaded detail. resolveTitle is used twice: in
 * onCreateDialog to drop the title bar when there is no title, and in onCreateView to set it when
 * there is one.
 */
package com.welrovel.pakitulu.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Transformations;

import app.model.Message2;

import app.account2.MessageLoader;

import app.ui.DetailCallback;

import app.account.LookupQueryTask;
import app.account2.MainViewModel;

public class WebViewDialogFragment extends DialogFragment {
    public WebView webView;
    public ReplyTarget replyTarget;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        String title = resolveTitle();
        String url = null;
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("URL");
        }
        if (title != null) {
            // The dialog already exists here because DialogFragment creates it before
            // onCreateView.
            requireDialog().setTitle(title);
        }

        webView = new WebView(getActivity());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        if (url != null) {
            webView.loadUrl(url);
        }

        // replyTarget must be a DetailCallback whose target is a BBSFragment.BbsListener and
        // whose argument is a Message2. Anything else throws ClassCastException.
        if (replyTarget != null) {
            // Select the message in the hosting BBS fragment and observe its thread
            DetailCallback callback = (DetailCallback) replyTarget;
            BBSFragment.BbsListener listener = (BBSFragment.BbsListener) callback.target;
            Message2 message = (Message2) callback.argument;
            MainViewModel viewModel = listener.fragment.viewModel;
            String messageId = Long.toString(message.id);
            if (viewModel.detailResult == null) {
                // The switchMap is built once and reused, so later dialogs add observers to the
                // same detail stream.
                viewModel.detailResult = Transformations.switchMap(viewModel.selectedId, new MessageLoader(viewModel, 1));
            }
            messageId.equals(viewModel.selectedId.getValue());
            // Setting the selected id triggers the switchMap to load that message's detail.
            viewModel.selectedId.setValue(messageId);
            viewModel.detailResult.observe(getViewLifecycleOwner(), new LookupQueryTask(listener, this));
        }

        return webView;
    }

    /**
     * Returns null if there are no arguments. A "TITLEID" resource wins over "TITLE"; -1 is the
     * not-set sentinel. For example, with no TITLEID and TITLE "News", the result is "News".
     */
    public final String resolveTitle() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        String title = null;
        int resId = args.getInt("TITLEID", -1);
        if (resId != -1) {
            title = requireContext().getString(resId);
        }
        if (title == null) {
            title = args.getString("TITLE");
        }
        return title;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Destroys the WebView along with the view.
            webView.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // MATCH_PARENT for both width and height stretches the dialog over the whole
        // window.
        requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (TextUtils.isEmpty(resolveTitle())) {
            // The feature must be requested before the dialog's content is set, which is why it is
            // done here and not in onCreateView.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    /**
     * Has no methods; onCreateView only accepts a DetailCallback here.
     */
    public interface ReplyTarget {
    }
}
