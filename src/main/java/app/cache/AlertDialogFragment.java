package app.cache;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {
    public AlertDialog.Builder builder;

    /**
     * Used when the system restores the dialog. The builder, with the prompt and listeners set on it,
     * is not saved, so the restored dialog closes without showing.
     */
    public AlertDialogFragment() {
    }

    public AlertDialogFragment(Context context, int theme) {
        this.builder = new AlertDialog.Builder(context, theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (this.builder == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // Every dialog comes from the builder set up at construction, so configure it beforehand.
        return this.builder.create();
    }
}
