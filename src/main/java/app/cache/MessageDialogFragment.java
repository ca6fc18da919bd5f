package app.cache;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welrovel.pakitulu.R;

import androidx.fragment.app.DialogFragment;

/**
 * Shows the given message in an alert dialog with a single OK button.
 */
public class MessageDialogFragment extends DialogFragment {

    public String message;

    public MessageDialogFragment(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message)
                    .setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                        // Nothing happens on OK. Clicking an alert dialog's button dismisses the
                        // dialog anyway.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            return builder.create();
    }

}
