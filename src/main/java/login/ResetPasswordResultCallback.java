/*
 * Takes the result of a reset-password request and posts a UI-thread Runnable for the fragment,
 * chosen by its mode and by whether the result is a Resource.Success. Mode 0 moves to the code
 * step or shows the request error; any other mode shows success and leaves, or shows the change
 * error.
 */
package login;

import api.Resource;
import app.account.ResultConsumer;
import com.welrovel.pakitulu.ui.login.LoginResetPasswordFragment;

public final class ResetPasswordResultCallback implements ResultConsumer {

    public final int mode;
    public final LoginResetPasswordFragment fragment;

    public ResetPasswordResultCallback(LoginResetPasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Resource result) {
        switch (mode) {
            case 0: {
                if (result instanceof Resource.Success) {
                    // requireActivity throws if the fragment is detached when the reply arrives.
                    fragment.requireActivity().runOnUiThread(new ClearPasswordErrorRunnable(fragment));
                } else {
                    fragment.requireActivity().runOnUiThread(new ShowResetErrorRunnable(fragment, result));
                }
                break;
            }

            default: {
                if (result instanceof Resource.Success) {
                    fragment.requireActivity().runOnUiThread(new PasswordChangedRunnable(fragment));
                } else {
                    fragment.requireActivity().runOnUiThread(new ShowPasswordErrorRunnable(fragment, result));
                }
                break;
            }
        }
    }
}
