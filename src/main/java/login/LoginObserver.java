/*
 * Observes the login fragment's LiveData, one instance per stream, each with a kind number. On a
 * successful user result it finishes the activity. On a failure it either asks for a two-factor
 * code or passes the message to the fragment's updateState. The code dialog sends the typed code
 * back through performLogin, so the next result arrives at this same observer.
 */
package login;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.login.LoginFragment;

import api.Resource;
import app.ui.DialogCancelListener;

/**
 * Watches the system login. Kind 0 gets the user result; kind 1 the auth state, which no request
 * sets, so it acts on nothing.
 */
public final class LoginObserver implements Observer {

    /**
     * The server's r when the account has two-factor authentication on and the login carried no
     * code; its m is the prompt for the code.
     */
    public static final int CODE_TFA_REQUIRED = 3;

    public final LoginFragment fragment;
    public final int kind;

    public LoginObserver(LoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                // Kind 0 must observe Resource values, or this cast throws a ClassCastException.
                Resource result = (Resource) value;
                if (result instanceof Resource.Success) {
                    // Says so and leaves the login screens at once: popping back to the login
                    // menu would have its observer press Back again while the pop is still running.
                    Toast.makeText(fragment.requireContext(), R.string.msg_login_success, Toast.LENGTH_LONG).show();
                    fragment.requireActivity().finish();
                } else if (result instanceof Resource.Failure) {
                    // The message is read before branching because both paths show it, either as
                    // the dialog prompt or as the form's error.
                    String message = result.getMessage(fragment.requireContext());
                    Exception exception = result.getException();
                    if (exception instanceof Resource.ResourceException
                            && ((Resource.ResourceException) exception).code == CODE_TFA_REQUIRED) {
                        showCodeDialog(message);
                    } else {
                        fragment.updateState(fragment.getView(), 7, message);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks for the two-factor code. OK logs in again with it; cancel gives the form back with
     * error_TFA_input_cancelled.
     */
    public void showCodeDialog(String message) {
        // Final so that the OK button's anonymous listener can read the typed code.
        final EditText codeInput = new EditText(fragment.requireContext());
        // setCancelable(false) stops Back and outside taps from closing the dialog, so one of the
        // two buttons always runs.
        new AlertDialog.Builder(fragment.requireContext(), R.style.AppTheme_Dialog)
                .setMessage(message)
                .setView(codeInput)
                .setCancelable(false)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field is sent as an empty string, never as null.
                        fragment.performLogin(codeInput.getText().toString());
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogCancelListener(fragment))
                .show();
    }
}
