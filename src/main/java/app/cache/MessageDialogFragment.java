/*
 * Shows an alert dialog with one message and an OK button. The constructor copies the message into
 * the fragment arguments. When the field is null, onCreateDialog reads it back from there, which
 * covers an instance built with the no-argument constructor.
 */
package app.cache;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welrovel.pakitulu.R;

import androidx.fragment.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {

    public String message;

    /**
     * Fragments are re-created through this empty constructor, so here the message comes only from
     * the arguments.
     */
    public MessageDialogFragment() {
    }

    /**
     * The message is also kept in the arguments, from which a fragment the system restores takes it
     * back.
     */
    public MessageDialogFragment(String message) {
        this.message = message;
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (message == null && getArguments() != null) {
                message = getArguments().getString("message");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message)
                    .setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                        // The handler is empty because AlertDialog already dismisses itself when
                        // the button is pressed.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            return builder.create();
    }

}
