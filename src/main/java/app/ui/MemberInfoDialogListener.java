/*
 * Starts an account unlink once the user confirms, showing progress first and handing the outcome
 * to a MemberInfoCallback of the matching kind.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.welrovel.pakitulu.ui.MemberInfoFragment;

/**
 * Confirm button of the logout prompts: kind 0 unlinks the Google account,
 * any other kind the Facebook account.
 */
public final class MemberInfoDialogListener implements DialogInterface.OnClickListener {

  public final MemberInfoFragment fragment;
  public final int kind;

  public MemberInfoDialogListener(MemberInfoFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        fragment.googleProgress.setVisibility(View.VISIBLE);
        fragment.editGoogleButton.setEnabled(false);
        // The code passed to deleteAccount and the callback kind are both 2 here and both 1 below,
        // so the callback updates that same account's views.
        fragment.userViewModel.deleteAccount(
                2, new MemberInfoCallback(fragment, 2));
        break;
      default:
        fragment.getActivity().runOnUiThread(new ShowProgressRunnable(fragment));
        fragment.userViewModel.deleteAccount(
                1,
                new MemberInfoCallback(fragment, 1));
        break;
    }
  }
}
