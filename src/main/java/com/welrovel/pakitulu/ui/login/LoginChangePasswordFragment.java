/*
 * Checks a password change form and sends it to the server for the current session. The new
 * password must equal its confirmation and pass AccountViewModel's strength test. Then, if a
 * session token exists, the current and new passwords are posted to user/setpwd with the token as
 * authorization. Local failures end submit with an error state, while the server's reply goes
 * through LoginCallback to a DispatchListener built on this fragment.
 */
package com.welrovel.pakitulu.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.welrovel.pakitulu.R;

import app.account.DispatchListener;
import app.account.LoginCallback;
import app.account.UserApi;
import app.account2.AccountViewModel;
import api.ApiConfig;
import api.Resource;
import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;
import dagger.android.support.AndroidSupportInjection;
import app.ui.ProgressFragment;

/**
 * Changes the signed-in user's password; the ok button press runs submit.
 */
public class LoginChangePasswordFragment extends ProgressFragment {

  public static final int DEFAULT_STATE = 0;

  public AccountViewModel loginViewModel;

  public EditText currentPasswordInput;
  public EditText newPasswordInput;
  public EditText confirmPasswordInput;

  @Override
  public void submit() {
    super.submit();

    // The current password is sent as typed, with no local check, so only the server judges it.
    String oldPassword = currentPasswordInput.getText().toString();
    String newPassword = newPasswordInput.getText().toString();
    if (!newPassword.equals(confirmPasswordInput.getText().toString())) {
      // A mismatch is reported straight from the string resource, unlike the strength failure
      // below, which resolves the text with getString and passes the view.
      setStateWithResource(7, R.string.error_new_password_mismatch);
      return;
    }
    if (loginViewModel.isStrongPassword("", newPassword)) {
      DispatchListener callback = new DispatchListener(this);
      UserApi userApi = loginViewModel.session;
      String token = userApi.getToken();
      if (token == null) {
        callback.deliver(new Resource.Failure<>(R.string.error_not_logged_in));
        // Returning here skips building the request; the failure still reaches the listener the
        // way a server error would.
        return;
      }
      UrlBuilder urlBuilder = ApiConfig.getInstance(userApi.context).buildRequest();
      RequestBuilder request = new RequestBuilder(urlBuilder);
      request.method = 2;
      urlBuilder.uriBuilder.appendEncodedPath("user/setpwd");
      request.authorize(1, token);
      request.addParam("op", oldPassword);
      request.addParam("p", newPassword);
      HttpUtils.send(request, new LoginCallback(userApi, callback));
    } else {
      String error = getString(R.string.error_password_invalid);
      updateState(getView(), 7, error);
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    // Injected before super.onAttach so loginViewModel exists once the lifecycle proceeds.
    AndroidSupportInjection.inject(this);
    super.onAttach(context);
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_login_change_password, container, false);

    currentPasswordInput = view.findViewById(R.id.password);
    newPasswordInput = view.findViewById(R.id.password_new);
    confirmPasswordInput = view.findViewById(R.id.password_confirm);
    bindViews(view, R.id.loading, R.id.error, R.id.btn_ok);
    return view;
  }
}
