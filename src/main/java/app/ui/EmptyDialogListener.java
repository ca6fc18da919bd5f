/*
 * No-op listener for the cancel button of the account options dialog.
 */
package app.ui;

import android.content.DialogInterface;

public class EmptyDialogListener implements DialogInterface.OnClickListener {

    public EmptyDialogListener(MemberInfoUpdater memberInfoUpdater) {
    }

    public void onClick(DialogInterface dialog, int which) {
        // ignore user choice
    }
}
