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

  /**
   * Every kind stores the fragment. kind decides how deliver handles the result.
   */
  public MemberInfoCallback(MemberInfoFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void deliver(Resource messageResource) {
    // Only Success and Failure act. Other Resource states are ignored.
    switch (kind) {
      case 0:
        final MemberInfoFragment fragment0 = this.fragment;
        Objects.requireNonNull(fragment0);
        if (messageResource instanceof Resource.Success) {
          // View updates are posted with runOnUiThread so they run on the UI thread whatever
          // thread delivers the result.
          fragment0.getActivity().runOnUiThread(new RefreshMemberRunnable(fragment0));
        } else {
          if (messageResource instanceof Resource.Failure) {
            fragment0.showError(messageResource.getMessage(fragment0.requireContext()));
          }
        }
        break;
      case 1:
        final MemberInfoFragment fragment1 = this.fragment;
        Objects.requireNonNull(fragment1);
        if (messageResource instanceof Resource.Success) {
          // Kind 1 follows a Facebook unlink. Each Success lowers linkedAccountCount by one, so it
          // must arrive once per unlink.
          fragment1.fbLinked = false;
          fragment1.linkedAccountCount--;
          fragment1.getActivity().runOnUiThread(new HideProgressRunnable(fragment1));
        } else {
          if (messageResource instanceof Resource.Failure) {
            // The account stays linked: the progress goes and the button works again.
            fragment1.fbProgress.setVisibility(View.INVISIBLE);
            fragment1.editFbButton.setEnabled(true);
            fragment1.showError(messageResource.getMessage(fragment1.requireContext()));
          }
        }
        break;
      case 2:
        final MemberInfoFragment fragment2 = this.fragment;
        Objects.requireNonNull(fragment2);
        if (messageResource instanceof Resource.Success) {
          // Kind 2 follows a Google unlink, with the same count rule as kind 1.
          fragment2.googleLinked = false;
          fragment2.linkedAccountCount--;
          fragment2.getActivity().runOnUiThread(new HideListRunnable(fragment2));
        } else if (messageResource instanceof Resource.Failure) {
          fragment2.googleProgress.setVisibility(View.INVISIBLE);
          fragment2.editGoogleButton.setEnabled(true);
          fragment2.showError(messageResource.getMessage(fragment2.requireContext()));
        }
        break;
      default:
        final MemberInfoFragment fragment3 = this.fragment;
        Objects.requireNonNull(fragment3);
        if (messageResource instanceof Resource.Success) {
          fragment3.getActivity().runOnUiThread(
                  new RefreshMemberDataRunnable(fragment3));
        } else if (messageResource instanceof Resource.Failure) {
          fragment3.showError(messageResource.getMessage(fragment3.requireContext()));
        }
        break;
    }
  }
}
