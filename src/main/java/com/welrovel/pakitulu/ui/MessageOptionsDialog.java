/*
 * Builds an alert dialog with a single item, view reply, and a cancel button. A tapped item goes
 * to the listener field, so the caller sets that field before the dialog is shown.
 */
package com.welrovel.pakitulu.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welrovel.pakitulu.R;

import app.ui.MessageOptionsListener;

/**
 * Lists what can be done with a BBS message. The chosen position goes to listener.
 */
public class MessageOptionsDialog extends DialogFragment {
    public MessageOptionsListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] options = {getString(R.string.action_view_reply)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_select_options)
                .setItems(options, listener)
                .setNegativeButton(R.string.btn_cancel, null)
                .create();
    }
}
