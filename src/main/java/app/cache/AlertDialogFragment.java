package app.cache;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {
    public AlertDialog.Builder builder;

    public AlertDialogFragment(Context context, int theme) {
        this.builder = new AlertDialog.Builder(context, theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every dialog comes from the builder set up at construction, so configure it beforehand.
        return this.builder.create();
    }
}
