/*
 * Runs a password reset in two steps on one screen. The first step takes a username and has an OK
 * button, and the second takes an activation code, a new password and its confirmation and has a
 * change button. One int bitmask describes the whole screen, and applyState turns it into enabled
 * inputs, error texts and loading spinners, so each stage is a named combination of flags. Clicks
 * on the two buttons go to ResetPasswordClickListener with index 0 and 1, and applyState works
 * only once onCreateView has bound every view.
 */
package com.welrovel.pakitulu.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrovel.pakitulu.R;

import dagger.android.support.AndroidSupportInjection;
import login.ResetPasswordClickListener;
import app.account2.AccountViewModel;

/**
 * Handle password reset
 */
public class LoginResetPasswordFragment extends Fragment {

	public static final int DEFAULT_STATE = 0;

	public EditText usernameField, activationCodeField, newPasswordField, passwordConfirmField;
	public Button okButton, changeButton;
	public TextView errorView, errorView2;
	public ProgressBar loadingView, loadingView2;
	public AccountViewModel viewModel;

	public int FLAG_ERROR = 1;
	public int FLAG_USERNAME = 2;
	public int FLAG_OK_BUTTON = 4;
	public int FLAG_LOADING = 8;
	public int FLAG_ERROR2 = 256;
	public int FLAG_FIELDS = 512;
	public int FLAG_LOADING2 = 2048;

	/**
	 * In the starting state only the username field and the OK button are enabled, with no error
	 * and no spinner.
	 */
	public int FLAG_INITIAL = FLAG_USERNAME | FLAG_OK_BUTTON;
	/**
	 * While the first request runs, every input is disabled and only the first spinner shows.
	 */
	public int FLAG_REQUESTING = FLAG_LOADING;
	public int FLAG_REQUEST_FAILED = FLAG_ERROR | FLAG_USERNAME | FLAG_OK_BUTTON;
	public int FLAG_CODE_STEP = 1540;
	public int FLAG_CHANGING = FLAG_LOADING2;
	// As FLAG_REQUEST_FAILED gives the first step back with its error, this gives the code step back.
	public int FLAG_CHANGE_FAILED = FLAG_ERROR2 | FLAG_CODE_STEP;

	@Override
	public void onAttach(@NonNull Context context) {
		AndroidSupportInjection.inject(this);
		super.onAttach(context);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_reset_password, container, false);
		usernameField = view.findViewById(R.id.username);
		okButton = view.findViewById(R.id.btn_ok);

		errorView = view.findViewById(R.id.error);
		loadingView = view.findViewById(R.id.loading);
		activationCodeField = view.findViewById(R.id.activation_code);
		newPasswordField = view.findViewById(R.id.password_new);
		passwordConfirmField = view.findViewById(R.id.password_confirm);
		changeButton = view.findViewById(R.id.btn_change);

		errorView2 = view.findViewById(R.id.error2);
		loadingView2 = view.findViewById(R.id.loading2);
		// The initial state is applied right after binding and before the click listeners are set.
		applyState(FLAG_INITIAL, "");

		// assign listeners
		okButton.setOnClickListener(new ResetPasswordClickListener(this, 0));
		changeButton.setOnClickListener(new ResetPasswordClickListener(this, 1));

		return view;
	}

	/**
	 * All bits of flag must be set. For FLAG_REQUEST_FAILED (7), a value of 3 gives false.
	 */
	public static boolean hasFlag(int value, int flag) {
		return (value & flag) == flag;
	}

	/**
	 * Every widget is set on each call, so a new state fully replaces the old one. errorMsg goes
	 * to errorView under FLAG_ERROR and to errorView2 under FLAG_ERROR2, and an unset flag clears
	 * that text. Hidden spinners use INVISIBLE, so the layout keeps their space.
	 */
	public void applyState(int state, String errorMsg) {
		usernameField.setEnabled(hasFlag(state, FLAG_USERNAME));
		okButton.setEnabled(hasFlag(state, FLAG_OK_BUTTON));
		errorView.setText(hasFlag(state, FLAG_ERROR) ? errorMsg : "");
		loadingView.setVisibility(hasFlag(state, FLAG_LOADING) ? View.VISIBLE : View.INVISIBLE);
		activationCodeField.setEnabled(hasFlag(state, FLAG_FIELDS));
		newPasswordField.setEnabled(hasFlag(state, FLAG_FIELDS));
		passwordConfirmField.setEnabled(hasFlag(state, FLAG_FIELDS));
		changeButton.setEnabled(hasFlag(state, FLAG_FIELDS));
		errorView2.setText(hasFlag(state, FLAG_ERROR2) ? errorMsg : "");
		loadingView2.setVisibility(hasFlag(state, FLAG_LOADING2) ? View.VISIBLE : View.INVISIBLE);
	}

}
