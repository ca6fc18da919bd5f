/*
 * Collects a username and a twice-typed new password, checks them locally, then asks the server to
 * create a system account for the current session. The checks run in order: matching confirmation,
 * then password strength, then a session token. The first one that fails ends submit with an
 * error, and only when all pass is the form posted to user/profile with action acctnew. Fields are
 * injected in onAttach and the inputs are bound in onCreateView, so submit relies on both having
 * run.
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
 * Creates a system account for the signed-in user; the ok button press runs submit.
 */
public class LoginAddSystemAccountFragment extends ProgressFragment {

  public static final int DEFAULT_STATE = 0;

  public AccountViewModel loginViewModel;

  public EditText usernameInput;
  public EditText newPasswordInput;
  public EditText confirmPasswordInput;

  @Override
  public void submit() {
    super.submit();

    String newPassword = newPasswordInput.getText().toString();
    // Exact, case-sensitive comparison; it runs before the strength test, so a strong password
    // with a differing confirmation still reports a mismatch.
    if (!newPassword.equals(confirmPasswordInput.getText().toString())) {
      String error = getString(R.string.error_new_password_mismatch);
      updateState(getView(), 7, error);
      return;
    }
    if (loginViewModel.isStrongPassword("", newPassword)) {
      String username = usernameInput.getText().toString();
      DispatchListener callback = new DispatchListener(this);
      UserApi userApi = loginViewModel.session;
      String token = userApi.getToken();
      // With no session token, the failure goes to the same listener a server reply would reach,
      // and no request is made.
      if (token == null) {
        callback.deliver(new Resource.Failure<>(R.string.error_not_logged_in));
      } else {
        UrlBuilder urlBuilder = ApiConfig.getInstance(userApi.context).buildRequest();
        RequestBuilder request = new RequestBuilder(urlBuilder);
        request.method = 2;
        urlBuilder.uriBuilder.appendEncodedPath("user/profile");
        request.authorize(1, token);
        request.addParam("action", "acctnew");
        request.addParam("t", "0");
        request.addParam("u", username);
        request.addParam("p", newPassword);
        // The reply is handled by a LoginCallback holding the session and the listener built on
        // this fragment.
        HttpUtils.send(request, new LoginCallback(userApi, callback));
      }
    } else {
      String error = getString(R.string.error_password_invalid);
      updateState(getView(), 7, error);
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    // Injection runs before super.onAttach so loginViewModel is set before any later lifecycle
    // step uses it.
    AndroidSupportInjection.inject(this);
    super.onAttach(context);
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_login_add_system_account, container, false);

    usernameInput = view.findViewById(R.id.username);
    newPasswordInput = view.findViewById(R.id.password_new);
    confirmPasswordInput = view.findViewById(R.id.password_confirm);
    bindViews(view, R.id.loading, R.id.error, R.id.btn_ok);
    return view;
  }
}
