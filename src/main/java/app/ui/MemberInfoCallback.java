/*
 * Turns the outcome of an account request made from a MemberInfoFragment into screen updates, and
 * kind names the request. On Success, work is posted to the UI thread with runOnUiThread and a
 * runnable bound to the fragment. On Failure, the resource's message is shown through showError.
 * Any other resource changes nothing. Kinds 1 and 2 serve the two unlink requests started by
 * MemberInfoDialogListener; kind 0 and any other kind only post a runnable or report the error.
 */
package app.ui;

import android.view.View;

import app.account.ResultConsumer;
import api.Resource;
import com.welrovel.pakitulu.ui.MemberInfoFragment;

import java.util.Objects;

/**
 * Receives the results of account requests made from a MemberInfoFragment.
 */
public final class MemberInfoCallback implements ResultConsumer {

  public final MemberInfoFragment fragment;
  public final int kind;

  public MemberInfoCallback(MemberInfoFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void deliver(Resource messageResource) {
    switch (kind) {
      case 0:
        Objects.requireNonNull(fragment);
        if (messageResource instanceof Resource.Success) {
          fragment.getActivity().runOnUiThread(new RefreshMemberRunnable(fragment));
        } else {
          if (messageResource instanceof Resource.Failure) {
            fragment.showError(messageResource.getMessage(fragment.requireContext()));
          }
        }
        break;
      case 1:
        Objects.requireNonNull(fragment);
        if (messageResource instanceof Resource.Success) {
          // The flag and the linked-account count are changed before the runnable is posted, so
          // they already hold the unlinked state when it runs.
          fragment.fbLinked = false;
          fragment.linkedAccountCount--;
          fragment.getActivity().runOnUiThread(new HideProgressRunnable(fragment));
        } else {
          if (messageResource instanceof Resource.Failure) {
            // The account stays linked: the progress goes and the button works again.
            fragment.fbProgress.setVisibility(View.INVISIBLE);
            fragment.editFbButton.setEnabled(true);
            fragment.showError(messageResource.getMessage(fragment.requireContext()));
          }
        }
        break;
      case 2:
        Objects.requireNonNull(fragment);
        if (messageResource instanceof Resource.Success) {
          fragment.googleLinked = false;
          fragment.linkedAccountCount--;
          fragment.getActivity().runOnUiThread(new HideListRunnable(fragment));
        } else if (messageResource instanceof Resource.Failure) {
          // On failure the Google link stays in place: the progress is hidden and the unlink
          // button is enabled again, so the request can be retried.
          fragment.googleProgress.setVisibility(View.INVISIBLE);
          fragment.editGoogleButton.setEnabled(true);
          fragment.showError(messageResource.getMessage(fragment.requireContext()));
        }
        break;
      default:
        Objects.requireNonNull(fragment);
        if (messageResource instanceof Resource.Success) {
          fragment.getActivity().runOnUiThread(
                  new RefreshMemberDataRunnable(fragment));
        } else if (messageResource instanceof Resource.Failure) {
          fragment.showError(messageResource.getMessage(fragment.requireContext()));
        }
        break;
    }
  }
}
