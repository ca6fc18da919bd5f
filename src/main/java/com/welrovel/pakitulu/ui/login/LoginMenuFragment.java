/*
 * Offers Facebook, Google and system sign-in plus registration, and turns a social sign-in into an
 * app login. Facebook runs through a hidden LoginButton; its results, like Google's, arrive in
 * onActivityResult, where Google's are picked out by googleSignInRequestCode. Both paths end in
 * loginWithToken, which records the type and token and calls the session's login with a
 * ProxyDispatcher on the view model. Failures from either provider are shown in an alert dialog.
 */
package com.welrovel.pakitulu.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welrovel.pakitulu.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.account.UserApi;
import app.account2.AccountViewModel;
import app.account2.ProxyDispatcher;
import login.LoginMenuClickListener;
import app.ui.ClickDispatcher;
import app.ui.DialogCancelListener;
import app.ui.FragmentObserver;
import dagger.android.support.AndroidSupportInjection;

public class LoginMenuFragment extends Fragment {

  public static final int DEFAULT_STATE = 0;

  public AccountViewModel loginViewModel;
  public int googleSignInRequestCode = 39292;
  public CallbackManager callbackManager;
  public GoogleSignInClient googleSignInClient;
  /**
   * Set only by loginWithToken, these keep the type and token of the latest social login attempt.
   */
  public int loginType = 0;
  public String loginToken = null;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Created before any result can arrive, since onActivityResult passes every result to it
    // without a null check.
    callbackManager = CallbackManager.Factory.create();
    View v = getView();
    LoginButton loginButton = v.findViewById(R.id.btn_login_fb_virtual);
    // Registering the fragment makes the Facebook login result come back to this fragment's
    // onActivityResult.
    loginButton.setFragment(this);
    loginButton.registerCallback(callbackManager,
        new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
            loginWithToken(1, loginResult.getAccessToken().getToken());
          }

          @Override
          public void onCancel() {
          }

          @Override
          public void onError(FacebookException err) {
            showError(err.getLocalizedMessage());
          }
        });

    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    // An unexpired cached Facebook session is ended, so the next press starts a new Facebook login
    // rather than reusing it.
    if (accessToken != null && !accessToken.isExpired()) {
      LoginManager.getInstance().logOut();
    }
    v.findViewById(R.id.btn_login_fb).setOnClickListener(new ClickDispatcher(loginButton));

    // Asking for an ID token with this client id is what lets account.getIdToken() return a value
    // in onActivityResult.
    GoogleSignInOptions.Builder gsoBuilder =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_client_id))
            .requestEmail();
    GoogleSignInOptions gso = gsoBuilder.build();
    FragmentActivity activity = requireActivity();
    googleSignInClient = GoogleSignIn.getClient(activity, gso);
    // Signing out forgets the last chosen Google account, so the next sign-in asks for one again.
    googleSignInClient.signOut();
    v.findViewById(R.id.btn_login_google).setOnClickListener(new LoginMenuClickListener(this, 0));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    callbackManager.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == googleSignInRequestCode) {
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      try {
        // getResult throws ApiException when sign-in did not succeed; its status code is logged
        // and its message shown.
        GoogleSignInAccount account = task.getResult(ApiException.class);
        loginWithToken(2, account.getIdToken());
      } catch (ApiException e) {
        Log.w("LoginActivity", "signInResult:failed code=" + e.getStatusCode());
        showError(e.getLocalizedMessage());
      }
    }
  }

  // Login type 1 is Facebook, 2 is Google.
  public void loginWithToken(int type, String token) {
    loginViewModel.clearUserError();
    loginType = type;
    loginToken = token;
    Log.v("UserView", "Attempting login type " + type);
    UserApi userApi = loginViewModel.session;
    // The token goes in the slot where LoginFragment passes the typed password; the username and
    // the last string are null.
    userApi.login(Integer.toString(type), null, token, null, new ProxyDispatcher(loginViewModel, 5));
  }

  @Override
  public void onAttach(@NonNull Context context) {
    AndroidSupportInjection.inject(this);
    super.onAttach(context);
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    // With no container there is nothing to attach to, so no view is built.
    if (container == null) {
      return null;
    }
    // The stored error is cleared only on a fresh start, so an error restored after recreation
    // stays visible.
    if (savedInstanceState == null) {
      loginViewModel.clearUserError();
    }

    View view = inflater.inflate(R.layout.fragment_login_menu, container, false);
    view.findViewById(R.id.btn_login_system).setOnClickListener(new LoginMenuClickListener(this, 1));
    view.findViewById(R.id.btn_register).setOnClickListener(new LoginMenuClickListener(this, 2));

    loginViewModel.getUserResult().observe(getViewLifecycleOwner(), new FragmentObserver(this));
    return view;
  }

  public void showError(final String message) {
    Activity activity = getActivity();
    // runOnUiThread builds the dialog on the main thread whichever thread the provider callback
    // calling showError runs on.
    activity.runOnUiThread(new Callback() {

      @Override
      public void run() {
        AlertDialog dialog = new AlertDialog
            .Builder(requireContext(), R.style.AppTheme_Dialog).create();
        dialog.setTitle(R.string.error_login_failed);
        dialog.setMessage(message);
        String buttonText = getString(R.string.btn_confirm);
        DialogCancelListener onClickListener = new DialogCancelListener(this);
        dialog.setButton(Dialog.BUTTON_NEUTRAL, buttonText, onClickListener);
        dialog.show();
      }
    });
  }

  /**
   * The error dialog's task; its button hands it to DialogCancelListener, which reaches this
   * fragment through outer.
   */
  public abstract class Callback implements Runnable {
    /**
     * Public handle on the enclosing fragment, since code outside this class cannot write
     * LoginMenuFragment.this.
     */
    public final LoginMenuFragment outer = LoginMenuFragment.this;
  }
}
