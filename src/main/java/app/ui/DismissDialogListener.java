package app.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener that only dismisses the dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

  /**
   * Shared instance: the listener holds no state, so one object serves every dialog.
   */
  public static final DismissDialogListener INSTANCE = new DismissDialogListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
