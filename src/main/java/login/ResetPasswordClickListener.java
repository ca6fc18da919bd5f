/*
 * Handles clicks on the reset-password screen in one of two modes fixed at construction. Mode 0
 * sends a request for the entered username. Any other mode first checks the new password locally
 * and then sends a change request with the username, code and new password. Both requests go to
 * the user/setpwd path of the base request from ApiConfig. The reply reaches a
 * ResetPasswordResultCallback with the matching mode, wrapped in a LoginCallback for the view
 * model's session, and the fragment's state is switched before sending so the screen shows
 * progress.
 */
package login;

import android.view.View;

import app.account.LoginCallback;
import app.account.UserApi;
import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;
import api.ApiConfig;
import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.login.LoginResetPasswordFragment;

public final class ResetPasswordClickListener implements View.OnClickListener {

    public final int mode;
    public final LoginResetPasswordFragment fragment;

    public ResetPasswordClickListener(LoginResetPasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than 0 takes the change-password branch.
        switch (mode) {
            case 0: {
                // Applies FLAG_REQUESTING with an empty message before the request is built.
                fragment.applyState(fragment.FLAG_REQUESTING, "");
                String username = fragment.usernameField.getText().toString();
                // Mode 0 here makes the callback use its code-step and request-error handling.
                ResetPasswordResultCallback callback = new ResetPasswordResultCallback(fragment, 0);
                UserApi userApi = fragment.viewModel.session;
                UrlBuilder urlBuilder = ApiConfig.getInstance(userApi.context).buildRequest();
                RequestBuilder request = new RequestBuilder(urlBuilder);
                request.method = 2;
                // Both branches append the same path and differ in their t value and extra
                // parameters.
                urlBuilder.uriBuilder.appendEncodedPath("user/setpwd");
                request.addParam("t", "9");
                request.addParam("u", username);
                HttpUtils.send(request, new LoginCallback(userApi, callback));
                break;
            }

            default: {
                // Update view
                fragment.applyState(fragment.FLAG_CHANGING, "");

                String password = fragment.newPasswordField.getText().toString();

                String passwordConfirmed = fragment.passwordConfirmField.getText().toString();
                // Mismatch is checked before strength, so a mismatched pair shows only the
                // mismatch error and sends nothing; FLAG_CHANGE_FAILED replaces the FLAG_CHANGING
                // state set just above.
                if (!password.equals(passwordConfirmed)) {
                    fragment.applyState(fragment.FLAG_CHANGE_FAILED, fragment.getResources().getString(R.string.error_new_password_mismatch));
                } else if (!fragment.viewModel.isStrongPassword("", password)) {
                    fragment.applyState(fragment.FLAG_CHANGE_FAILED, fragment.getString(R.string.error_password_invalid));
                }
                else {
                    String username = fragment.usernameField.getText().toString();
                    String activationCode = fragment.activationCodeField.getText().toString();
                    // Reads the same field as password above, so it holds the text that passed
                    // both checks.
                    String newPassword = fragment.newPasswordField.getText().toString();
                    // Mode 1 makes the callback show success and leave, or show the change error.
                    ResetPasswordResultCallback callback = new ResetPasswordResultCallback(fragment, 1);
                    UserApi userApi = fragment.viewModel.session;
                    UrlBuilder urlBuilder = ApiConfig.getInstance(userApi.context).buildRequest();
                    RequestBuilder request = new RequestBuilder(urlBuilder);
                    request.method = 2;
                    urlBuilder.uriBuilder.appendEncodedPath("user/setpwd");
                    request.addParam("t", "0");
                    request.addParam("u", username);
                    request.addParam("op", activationCode);
                    request.addParam("p", newPassword);
                    HttpUtils.send(request, new LoginCallback(userApi, callback));
                }
                break;
            }
        }
    }
}
