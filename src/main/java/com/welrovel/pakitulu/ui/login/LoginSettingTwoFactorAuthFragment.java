/*
 * Lets a signed-in user turn a setting on or off by entering their password and ticking a box;
 * both are posted to "user/setpwd". submit checks the password, builds an authorized request and
 * hands the reply to LoginCallback, together with a TwoFactorSettingListener that holds the
 * requested checkbox state. The view model's profile and user results reach
 * TwoFactorStatusObserver with index 0 and 1. showMessageDialog shows a message whose confirm and
 * cancel paths go to separate listeners.
 */
package com.welrovel.pakitulu.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welrovel.pakitulu.R;

import app.account.LoginCallback;
import app.account.UserApi;
import api.ApiConfig;
import api.Resource;
import app.ui.DialogCancelListener;
import app.ui.ProgressFragment;
import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;
import dagger.android.support.AndroidSupportInjection;
import login.TwoFactorCancelListener;
import login.TwoFactorSettingListener;
import login.TwoFactorStatusObserver;
import app.account2.AccountViewModel;

/**
 * Two-factor authentication setting page
 */
public class LoginSettingTwoFactorAuthFragment extends ProgressFragment {

	public static final int DEFAULT_VALUE = 0;
	public AccountViewModel viewModel;
	public EditText passwordField;
	public CheckBox settingCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_setting_2nd_factor_authentication, container, false);

		passwordField = view.findViewById(R.id.password);
		settingCheckBox = view.findViewById(R.id.setting_checkBox);

		bindViews(view, R.id.loading, R.id.error, R.id.btn_ok);

		// observers
		viewModel.getProfileResult().observe(getViewLifecycleOwner(), new TwoFactorStatusObserver(this, 0));

		ConnectivityManager connectivityManager = (ConnectivityManager)requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager !=null) {
			Network activeNetwork = connectivityManager.getActiveNetwork();
			NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
		}
		viewModel.getUserResult().observe(getViewLifecycleOwner(), new TwoFactorStatusObserver(this, 1));

		return view;
	}

	@Override
	public void submit() {
		super.submit();
		int msg;
		String password = passwordField.getText().toString();

		// An empty password is rejected here, and no request is sent.
		if (password.isEmpty()) {
			msg = R.string.error_password_blank;
			setStateWithResource(7, msg);
		}
		else {
			boolean isChecked = settingCheckBox.isChecked();
			TwoFactorSettingListener listener = new TwoFactorSettingListener(this, isChecked);
			UserApi userApi = viewModel.session;
			String token = userApi.getToken();
			// Without a token nothing is sent, and the failure goes straight to the listener.
			if (token == null) {
				listener.deliver(new Resource.Failure<>(R.string.error_not_logged_in));
				return;
			}
			UrlBuilder urlBuilder = ApiConfig.getInstance(userApi.context).buildRequest();
			RequestBuilder request = new RequestBuilder(urlBuilder);
			request.method = 2;
			urlBuilder.uriBuilder.appendEncodedPath("user/setpwd");
			request.authorize(1, token);
			// The password goes as "op" and the checkbox as "v": "1" when ticked, "0" otherwise.
			request.addParam("op", password);
			request.addParam("v", isChecked ? "1" : "0");
			HttpUtils.send(request, new LoginCallback(userApi, listener));
		}
	}

	@Override
	public void onAttach(Context context) {
		AndroidSupportInjection.inject(this);
		super.onAttach(context);
	}

	public final void showMessageDialog(int msgId) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(getActivity());
		// The OK button goes to DialogCancelListener, while cancelling the dialog, for example
		// with back, goes to TwoFactorCancelListener, so the two ways of closing can act
		// differently.
		builder.setMessage(msgId)
				.setPositiveButton(getString(R.string.action_ok), new DialogCancelListener(this))
				.setOnCancelListener(new TwoFactorCancelListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}
