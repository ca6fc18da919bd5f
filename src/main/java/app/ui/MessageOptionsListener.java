/*
 * Acts on a tap in a BBS message's options dialog. For the first position it builds a
 * WebViewDialogFragment titled with the message text and attaches a DetailCallback made from the
 * listener and the message. It then shows the dialog through the activity's fragment manager under
 * the tag reply. Other positions do nothing.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.welrovel.pakitulu.ui.BBSFragment;
import com.welrovel.pakitulu.ui.WebViewDialogFragment;

import app.model.Message2;

/**
 * Handles the choice made in the message options dialog. Option 0 shows the reply to the message in
 * a full-screen web view.
 */
public final class MessageOptionsListener implements DialogInterface.OnClickListener {

    public final BBSFragment.BbsListener listener;
    public final Message2 message;

    public MessageOptionsListener(BBSFragment.BbsListener listener, Message2 message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            WebViewDialogFragment webViewDialog = new WebViewDialogFragment();
            Bundle args = new Bundle();
            // The title travels in the arguments Bundle, which the fragment manager keeps with the
            // dialog when it is recreated.
            args.putString("TITLE", message.text);
            webViewDialog.setArguments(args);
            // The dialog reads the message and the BBS fragment from here when its view is built.
            webViewDialog.replyTarget = new DetailCallback(listener, message);
            webViewDialog.show(listener.fragment.requireActivity().getSupportFragmentManager(), "reply");
        }
    }
}
