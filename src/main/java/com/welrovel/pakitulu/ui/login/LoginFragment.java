/*
 * Signs in with a typed username and password. onCreateView binds the inputs and routes the
 * forget-password button through a ClickDispatcher. It also watches the view model's user result
 * and auth state with LoginObserver modes 0 and 1. submit then calls performLogin, whose outcome
 * reaches the view model through a ProxyDispatcher.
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

import app.account2.AccountViewModel;
import app.account2.ProxyDispatcher;
import dagger.android.support.AndroidSupportInjection;
import login.LoginObserver;
import app.ui.ClickDispatcher;
import app.ui.ProgressFragment;

/**
 * Username and password sign-in; the ok button press runs submit.
 */
public class LoginFragment extends ProgressFragment {

  public static final int DEFAULT_STATE = 0;

  public AccountViewModel loginViewModel;

  public EditText usernameInput;
  public EditText passwordInput;

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_login, container, false);
    usernameInput = view.findViewById(R.id.username);
    passwordInput = view.findViewById(R.id.password);
    bindViews(view, R.id.loading, R.id.error, R.id.btn_ok);
    view.findViewById(R.id.btn_forget_password).setOnClickListener(new ClickDispatcher(this));
    // Observers are tied to the view lifecycle, so they are dropped with the view and added again
    // on each onCreateView.
    loginViewModel.getUserResult().observe(getViewLifecycleOwner(), new LoginObserver(this, 0));
    loginViewModel.authState.observe(getViewLifecycleOwner(), new LoginObserver(this, 1));
    return view;
  }

  public final void performLogin(String password) {
    // Login type "0" here; the extra argument fills login's fourth slot and is null when called
    // from submit.
    loginViewModel.session.login("0", usernameInput.getText().toString(),
        passwordInput.getText().toString(), password, new ProxyDispatcher(loginViewModel, 6));
  }

  @Override
  public void onAttach(@NonNull Context context) {
    AndroidSupportInjection.inject(this);
    super.onAttach(context);
  }

  @Override
  public void submit() {
    super.submit();
    performLogin(null);
  }
}
