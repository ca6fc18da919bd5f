/*
 * Handles each button on a MemberInfoFragment, and kind, fixed at construction, selects the
 * action. Some kinds share an action: 2 and 4 show the same unavailable-unbind toast, 3 and 7 both
 * press the fragment's Facebook login button, and 5 and the default both start the Google sign-in
 * activity. Kinds 6 and 8 do not unlink at once. They show a confirm dialog whose positive button
 * hands off to MemberInfoDialogListener, which starts the request.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.Navigation;

import api.Resource;
import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.MemberInfoFragment;
import app.cache.AlertDialogFragment;
import login.AccountTypeArgs;
import app.account2.AccountViewModel;

import java.util.Objects;

/**
 * Click listener for the buttons of a MemberInfoFragment, chosen by {@code kind}.
 */
public final class MemberInfoClickListener implements View.OnClickListener {

  public final MemberInfoFragment fragment;
  public final int kind;

  /**
   * kind picks the button.
   */
  public MemberInfoClickListener(MemberInfoFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        // Logout: the session is cleared, and userResult and profileResult, when present, are
        // reset to Idle, so the next member does not see this one's profile.
        final AccountViewModel viewModel = fragment.userViewModel;
        viewModel.session.saveToken(null);
        if (viewModel.userResult != null) {
          viewModel.userResult.setValue(new Resource.Idle<>());
        }
        if (viewModel.profileResult != null) {
          viewModel.profileResult.setValue(new Resource.Idle<>());
        }
        break;
      case 1:
        // Throws before navigating when no fragment was given.
        Objects.requireNonNull(fragment);
        AccountTypeArgs args = new AccountTypeArgs(null);
        // The args object is built with null, and its AccountType entry is then set to -1 directly
        // in the map before navigating with it.
        args.arguments.put("AccountType", -1);
        Navigation.findNavController(fragment.requireView()).navigate(args);
        break;
      case 2:
        Toast.makeText(fragment.getContext(), R.string.msg_unbind_unavailable, Toast.LENGTH_SHORT).show();
        break;
      case 3:
        fragment.fbLoginButton.callOnClick();
        break;
      case 4:
        Toast.makeText(fragment.getContext(), R.string.msg_unbind_unavailable, Toast.LENGTH_SHORT).show();
        break;
      case 5:
        // The sign-in result returns to the fragment's onActivityResult under signInRequestCode.
        fragment.startActivityForResult(
                fragment.googleSignInClient.getSignInIntent(), fragment.signInRequestCode);
        break;
      case 6:
        final AlertDialogFragment facebookDialog =
              new AlertDialogFragment(fragment.requireContext(), R.style.AppTheme_Dialog);
        facebookDialog.builder.setMessage(R.string.prompt_logout_facebook);
        // Kind 1 of the dialog listener is the Facebook unlink; case 8 below passes kind 0 for
        // Google.
        final DialogInterface.OnClickListener facebookListener =
              new MemberInfoDialogListener(
                      fragment, 1);
        facebookDialog.builder.setPositiveButton(R.string.btn_confirm, facebookListener);
        // A null negative listener leaves cancel to the dialog's default closing, with no request
        // sent.
        facebookDialog.builder.setNegativeButton(R.string.btn_cancel, null);
        facebookDialog.show(fragment.getParentFragmentManager(), null);
        break;
      case 7:
        fragment.fbLoginButton.callOnClick();
        break;
      case 8:
        final AlertDialogFragment googleDialog =
              new AlertDialogFragment(fragment.requireContext(), R.style.AppTheme_Dialog);
        googleDialog.builder.setMessage(R.string.prompt_logout_google);
        final DialogInterface.OnClickListener googleListener =
              new MemberInfoDialogListener(
                      fragment, 0);
        googleDialog.builder.setPositiveButton(R.string.btn_confirm, googleListener);
        googleDialog.builder.setNegativeButton(R.string.btn_cancel, null);
        googleDialog.show(fragment.getParentFragmentManager(), null);
        break;
      default:
        fragment.startActivityForResult(
                fragment.googleSignInClient.getSignInIntent(), fragment.signInRequestCode);
    }
  }
}
