/*
 * Profile settings screen where the user links or removes Facebook and Google sign-ins, edits the
 * profile and logs out. onCreateView wires the views, observes the user and profile results, and
 * prepares both sign-in flows after signing out of any cached session. Facebook results reach the
 * callback registered there through callbackManager, and Google results arrive in
 * onActivityResult; a successful sign-in is passed to registerAccount with type 1 for Facebook or
 * 2 for Google. updateFbStatus and updateGoogleStatus record whether each account is linked, count
 * linked accounts in linkedAccountCount, and call updateButtons to pick each button's click
 * listener from that state.
 */
package com.welrovel.pakitulu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.Arrays;

import javax.inject.Inject;

import app.account.MemberInfoObserver;
import app.account2.AccountViewModel;

import app.ui.DialogCancelListener;
import app.ui.FragmentObserver;
import app.ui.MemberInfoCallback;
import app.ui.MemberInfoClickListener;
import app.ui.MenuClickListener;

import dagger.android.support.AndroidSupportInjection;

/**
 *  用户个人资料设置
 */
public class MemberInfoFragment extends Fragment {
    @Inject public AccountViewModel userViewModel;

    public Button editMemberButton; // 修改头象，修改用户名

    public TextView systemAccountText; // 系统账号
    public TextView fbStatusText; // 是否已绑定Face
    public TextView googleStatusText; // 是否已绑定Google
    public Button editFbButton;
    public Button editGoogleButton;
    public Button editSystemButton;
    public ProgressBar fbProgress;
    public ProgressBar googleProgress;

    /**
     * Reset to 0 in onResume() and by each profile update (MemberInfoUpdater), then raised by
     * updateFbStatus and updateGoogleStatus.
     */
    public int linkedAccountCount; // 已绑定的帐号数目
    /**
     * Set by the status updates and read by updateButtons; isOnline is decided once in
     * onCreateView.
     */
    public boolean fbLinked, googleLinked, isOnline;

    /* 使用Face */
    public LoginButton fbLoginButton; // FB登录按钮
    /**
     * Created in onCreateView and given every activity result in onActivityResult.
     */
    public CallbackManager callbackManager; // 登录向定

    /* 使用Google */
    public GoogleSignInClient googleSignInClient;
    /**
     * Only activity results with this request code are read as Google sign-in results.
     */
    public int signInRequestCode = 39292; // 授权请求号

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook result comes back through this fragment because of setFragment in
        // onCreateView; callbackManager hands it to the registered FacebookCallback and does
        // nothing for request codes it does not own.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == signInRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException on failure. On success the account is linked
                // as type 2; Facebook uses type 1.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                userViewModel.registerAccount(2, account.getIdToken(), new MemberInfoCallback(this, 0));
            } catch (ApiException e) {
                // 12501: the user cancelled the sign-in
                if (e.getStatusCode() != 12501) {
                    // Any other failure is logged with its status code and shown to the user
                    // through showError.
                    Log.w("MemberInfoActivity", "signInResult:failed code=" + e.getStatusCode());
                    showError(e.getLocalizedMessage());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_member_info, parent, false);

        // A new manager for each view, so the callback registered below belongs to this view's
        // login button.
        callbackManager = CallbackManager.Factory.create();

        editSystemButton = rootView.findViewById(R.id.action_edit_system);
        editGoogleButton = rootView.findViewById(R.id.action_edit_google);
        editFbButton = rootView.findViewById(R.id.action_edit_fb);
        editMemberButton = rootView.findViewById(R.id.action_edit_member);

        systemAccountText = rootView.findViewById(R.id.system_account);
        fbStatusText = rootView.findViewById(R.id.system_fb);
        googleStatusText = rootView.findViewById(R.id.system_google);
        ProgressBar editSystemProgress = rootView.findViewById(R.id.loading_edit_system);
        fbProgress = rootView.findViewById(R.id.loading_edit_fb);
        googleProgress = rootView.findViewById(R.id.loading_edit_google);

        // A missing ConnectivityManager counts as online; with no active network the capabilities
        // are null and isOnline is false.
        ConnectivityManager cm =
            (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            isOnline = capabilities != null;
        } else {
            isOnline = true;
        }

        userViewModel.getUserResult().observe(getViewLifecycleOwner(), new FragmentObserver(MemberInfoFragment.this));

        // ----------------------Facebook Init------------------------------------------
        fbLoginButton = rootView.findViewById(R.id.btn_login_fb_virtual);
        // Only the email permission is requested.
        fbLoginButton.setPermissions(Arrays.asList("email"));
        fbLoginButton.setFragment(this);
        // Register a callback to respond to the user
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Links the Facebook account as type 1 using the access token string; this
                    // MemberInfoCallback is created with code 3, the Google one with code 0.
                    userViewModel.registerAccount(
                        1,
                        loginResult.getAccessToken().getToken(),
                        new MemberInfoCallback(MemberInfoFragment.this, 3)
                    );
                }

                @Override
                public void onError(FacebookException e) {
                    // Facebook errors get the same error dialog as Google failures, while a cancel
                    // does nothing.
                    showError(e.getLocalizedMessage());
                }
            }
        );

        // Logging out any still valid Facebook token means the next tap on the login button starts
        // a fresh login rather than reusing that session.
        AccessToken currentToken = AccessToken.getCurrentAccessToken();
        if (currentToken != null && !currentToken.isExpired()) {
            LoginManager.getInstance().logOut();
        }

        // Configure Google Sign In
        // built from the default sign-in options with our client id
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_client_id))
                .requestEmail()
                .build();

        // The ID token requested with the client id string is what onActivityResult sends to
        // registerAccount.
        FragmentActivity activity = requireActivity();
        googleSignInClient = GoogleSignIn.getClient(activity, gso);
        // Signing out clears the remembered Google account, so the next sign-in asks which account
        // to use.
        googleSignInClient.signOut();

        // 注意，这里都是在更新用户信息
        userViewModel.getProfileResult().observe(getViewLifecycleOwner(), new MemberInfoObserver(this, rootView, parent));

        final Button logoutButton = rootView.findViewById(R.id.action_logout);
        // Logout gets MemberInfoClickListener code 0 and the edit button code 1; the account
        // buttons get theirs later from updateButtons.
        logoutButton.setOnClickListener(new MemberInfoClickListener(this, 0));

        Button classButton = rootView.findViewById(R.id.btn_classes);
        classButton.setOnClickListener(MenuClickListener.CLASS_PICK);
        Button historyButton = rootView.findViewById(R.id.btn_history);
        historyButton.setOnClickListener(MenuClickListener.HISTORY);

        editMemberButton.setOnClickListener(new MemberInfoClickListener(this, 1));

        // Offline, editing and logout are disabled; the Facebook and Google buttons keep whatever
        // state they have.
        if (!isOnline) {
            editMemberButton.setEnabled(false);
            logoutButton.setEnabled(false);
            Toast.makeText(requireContext(), R.string.msg_no_connection, Toast.LENGTH_SHORT).show();
        }

        // The profile is fetched only on a fresh creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            userViewModel.refreshProfile();
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The count starts from zero on each resume; without this reset every later status update
        // would add to the previous total, and updateButtons would treat one linked account as
        // several.
        linkedAccountCount = 0;
    }

    /**
     * Posted to the UI thread so sign-in callbacks can call it from any thread; the dialog has one
     * neutral confirm button handled by DialogCancelListener.
     */
    public void showError(String msg) {
        getActivity().runOnUiThread(new Callback() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.AppTheme_Dialog).create();
                dialog.setTitle(R.string.error_action_failed);
                // 注意尽量不要弹出太长的消息
                dialog.setMessage(msg);
                String ok = getString(R.string.btn_confirm);
                DialogInterface.OnClickListener listener = new DialogCancelListener(this);
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, ok, listener);
                dialog.show();
            }
        });
    }

    /**
     * The error dialog's task; its button hands it to DialogCancelListener, which reaches this
     * fragment through outer.
     */
    public abstract class Callback implements Runnable {
        public final MemberInfoFragment outer = MemberInfoFragment.this;
    }

    /**
     * With more than one linked account the buttons get codes 6 to 9, otherwise 2 to 5; in each
     * pair the first code is for a linked account. For example, with only Facebook linked the
     * count is 1, so Facebook gets 2 and Google 5; once Google is also linked the count reaches 2
     * and they get 6 and 8.
     */
    public final void updateButtons() {
        // 设置“添加其它帐号”按钮（选项菜单）
        if (linkedAccountCount > 1) {
            editFbButton.setOnClickListener(fbLinked
                ? new MemberInfoClickListener(this, 6) : new MemberInfoClickListener(this, 7));
            editGoogleButton.setOnClickListener(googleLinked
                ? new MemberInfoClickListener(this, 8) : new MemberInfoClickListener(this, 9));
        } else {
            editFbButton.setOnClickListener(fbLinked
                ? new MemberInfoClickListener(this, 2) : new MemberInfoClickListener(this, 3));
            editGoogleButton.setOnClickListener(googleLinked
                ? new MemberInfoClickListener(this, 4) : new MemberInfoClickListener(this, 5));
        }
    }

    /**
     * A null or empty account means not linked. A linked account raises linkedAccountCount and an
     * unlinked one leaves it as is, so the count only falls back at the next reset. The button is
     * enabled in both cases.
     */
    public void updateFbStatus(String account) {
        editFbButton.setEnabled(true);
        if (account != null && !account.isEmpty()) {
            linkedAccountCount ++;
            fbLinked = true;
            fbStatusText.setText(R.string.status_account_linked);
            editFbButton.setText(R.string.action_remove_account);
        } else {
            fbLinked = false;
            fbStatusText.setText(R.string.status_no_fb_account);
            editFbButton.setText(R.string.action_add_account);
        }
        updateButtons();
    }

    /**
     * Same rules as updateFbStatus for the Google row; since both add to the same count, the
     * listeners chosen by the second of the two calls reflect both accounts.
     */
    public void updateGoogleStatus(String account) {
        editGoogleButton.setEnabled(true);

        if (account != null && !account.isEmpty()) {
            linkedAccountCount ++;
            googleLinked = true;
            googleStatusText.setText(R.string.status_account_linked);
            editGoogleButton.setText(R.string.action_remove_account);
        } else {
            googleLinked = false;
            googleStatusText.setText(R.string.status_no_google_account);
            editGoogleButton.setText(R.string.action_add_account);
        }
        updateButtons();
    }
}
