/*
 * Builds one form that serves both account creation and profile editing, and the mode argument
 * picks the behaviour: 0 registers with a username and password, -1 edits the signed-in profile,
 * and any other value calls createUser with that mode and accountToken. onCreateView binds the
 * views and result observers, and onResume and onPause attach and detach the four lookup-list
 * observers. FragmentHandler puts loaded city and district lists into the spinners. submit
 * validates the form, then either sends a profile update carrying only changed fields or passes
 * the profile to viewModel.createUser. addressParts and restoreAddress split a stored one-string
 * address back into city, district and detail so edits can be compared against it.
 */
package com.welrovel.pakitulu.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrovel.pakitulu.R;

import app.account.DispatchListener;
import app.account.LoginCallback;
import app.account.UserApi;
import api.ApiConfig;
import api.Resource;
import app.ui.ClickDispatcher;
import app.ui.ProgressFragment;
import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;
import dagger.android.support.AndroidSupportInjection;
import login.LoginRegisterFragmentArgs;
import login.LoginRegisterObserver;
import login.LoginRegisterSpinnerListener;
import app.model.ExtendedProfile;
import app.model.IntIdRecord;
import app.model.LegacyIntIdRecord;
import app.model.ListRecord;
import app.model.Record;
import app.model.SimpleRecord;
import app.account2.AccountViewModel;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Registration and profile editing page
 */
public class LoginRegisterFragment extends ProgressFragment {

	public static final int DEFAULT_MODE = 0;
	public AccountViewModel viewModel;
	/**
	 * Read from the navigation arguments in onCreateView: 0 is registration, -1 is profile
	 * editing, and any other value goes to createUser as the account type.
	 */
	public int mode;
	public EditText usernameField, passwordField, passwordConfirmField, nameField, addrField, emailField, phoneField;
	public Spinner citySpinner, districtSpinner, jobSpinner, clanSpinner;
	public Button birthdateButton;
	public Date birthDate;
	/**
	 * The loaded profile, used in mode -1 to drop unchanged fields and by FragmentHandler to
	 * preselect the address; while it is null both steps are skipped.
	 */
	public ExtendedProfile userProfile;
	public String accountToken;

	/**
	 * Lists shown in the spinners, replaced by FragmentHandler only when their titles change;
	 * restoreAddress matches address prefixes against these titles.
	 */
	public List<ListRecord> cities;
	public List<SimpleRecord> districts;
	public List<LegacyIntIdRecord> jobs;
	public List<IntIdRecord> clans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only a fresh creation clears the old user error, so a page rebuilt after recreation
		// keeps the error it had.
		if (savedInstanceState == null) {
			viewModel.clearUserError();
		}
		View view = inflater.inflate(R.layout.fragment_login_register, container, false);
		bindViews(view, R.id.loading, R.id.error, R.id.btn_ok);

		Bundle bundle = requireArguments();
		LoginRegisterFragmentArgs args = LoginRegisterFragmentArgs.fromBundle(bundle);
		mode = args.getAccountType();
		accountToken = args.getAccountToken();

		usernameField = view.findViewById(R.id.username);
		passwordField = view.findViewById(R.id.password);
		passwordConfirmField = view.findViewById(R.id.password_confirm);
		nameField = view.findViewById(R.id.name);
		addrField = view.findViewById(R.id.addr);
		emailField = view.findViewById(R.id.email);
		phoneField = view.findViewById(R.id.phone);
		birthdateButton = view.findViewById(R.id.birthdate);
		citySpinner = view.findViewById(R.id.addr_city);
		districtSpinner = view.findViewById(R.id.addr_dist);
		jobSpinner = view.findViewById(R.id.job);
		clanSpinner = view.findViewById(R.id.clan);

		birthdateButton.setOnClickListener(new ClickDispatcher(this));

		// Username, password and confirmation inputs and their prompts show only in mode 0; other
		// modes use GONE, so these views take no space.
		boolean isRegister = mode == 0;
		TextView username_prompt = view.findViewById(R.id.prompt_user);
		TextView password_prompt = view.findViewById(R.id.prompt_password);
		TextView password_confirm_prompt = view.findViewById(R.id.prompt_password_confirm);
		int visibility = isRegister ? View.VISIBLE : View.GONE;
		username_prompt.setVisibility(visibility);
		password_prompt.setVisibility(visibility);
		password_confirm_prompt.setVisibility(visibility);
		usernameField.setVisibility(visibility);
		passwordField.setVisibility(visibility);
		passwordConfirmField.setVisibility(visibility);
		if (mode == -1) {
			((Button)view.findViewById(R.id.btn_ok)).setText(R.string.btn_confirm);
		}

		// Every non-negative mode watches getUserResult and -1 watches getProfileResult; the
		// observer's second argument picks how the result is handled.
		if (mode >= 0) {
			viewModel.getUserResult().observe(getViewLifecycleOwner(), new LoginRegisterObserver(this, 0));
		} else {
			viewModel.getProfileResult().observe(getViewLifecycleOwner(), new LoginRegisterObserver(this, 1));
		}

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume adds new observer instances each time, so they must be removed here or each
		// pause and resume would add another observer to the same source.
		viewModel.getCities().removeObservers(getViewLifecycleOwner());
		viewModel.getDistricts().removeObservers(getViewLifecycleOwner());
		viewModel.getJobs().removeObservers(getViewLifecycleOwner());
		viewModel.getClans().removeObservers(getViewLifecycleOwner());
	}

	@Override
	public void onResume() {
		super.onResume();
		viewModel.getCities().observe(getViewLifecycleOwner(), new LoginRegisterObserver(this, 2));
		viewModel.getDistricts().observe(getViewLifecycleOwner(), new LoginRegisterObserver(this, 3));
		viewModel.getJobs().observe(getViewLifecycleOwner(), new LoginRegisterObserver(this, 4));
		viewModel.getClans().observe(getViewLifecycleOwner(), new LoginRegisterObserver(this, 5));
	}

	@Override
	public void submit() {
		super.submit();
		// The job and clan fields hold the picked record's id, and birthday the birth date as
		// text. The request params below send them under the server's names.
		ExtendedProfile profile = new ExtendedProfile();
		profile.name = nameField.getText().toString();
		profile.email = emailField.getText().toString();
		profile.mobile = phoneField.getText().toString();
		// With nothing selected the field becomes null instead of failing the cast, and the
		// request then omits it.
		profile.job = jobSpinner.getSelectedItem() == null ? null : ((LegacyIntIdRecord)jobSpinner.getSelectedItem()).id;
		profile.clan = clanSpinner.getSelectedItem() == null ? null : ((IntIdRecord)clanSpinner.getSelectedItem()).id;
		profile.birthday = birthDate == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(birthDate);

		// Each path that reaches setStateWithResource at the end assigns a real resource id first,
		// and the successful paths return earlier.
		int msg = -1;
		// Checks run in order and only the first failure is reported: name, then email, then
		// username and password, which are checked only in mode 0.
		if (profile.name.isEmpty()) {
			msg = R.string.error_name_missed;
		} else if (profile.email.isEmpty()) {
			msg = R.string.error_email_missed;
		} else {
			// A null address means it is not sent. The address is city title + district
			// title + detail with no separator, e.g. "A" + "B" + "C" gives "ABC". restoreAddress
			// splits it back by prefix.
			if (citySpinner.getSelectedItem() == null || districtSpinner.getSelectedItem() == null) {
				profile.address = null;
			} else if (addressParts != null) {
				// Example: the saved parts are "A", "B" and "C", and the user picks district "D".
				// The address becomes "AD" plus "C" if the detail field still holds a value with
				// "*", or plus the typed text otherwise.
				if (!citySpinner.getSelectedItem().toString().equals(addressParts.city) || !districtSpinner.getSelectedItem().toString().equals(addressParts.district)) {
					profile.address = citySpinner.getSelectedItem().toString() + districtSpinner.getSelectedItem().toString();
					profile.address = addrField.getText().toString().contains("*") ? profile.address + addressParts.detail : profile.address + addrField.getText().toString();
				} else if (addrField.getText().toString().contains("*") || addrField.getText().toString().equals(addressParts.detail)) {
					profile.address = null;
				} else {
					profile.address = citySpinner.getSelectedItem().toString() + districtSpinner.getSelectedItem().toString();
					profile.address += addrField.getText().toString();
				}
			} else {
				profile.address = citySpinner.getSelectedItem().toString() + districtSpinner.getSelectedItem().toString();
				profile.address += addrField.getText().toString();
			}
			if (mode == -1) {
				// check change: set null if not changed
				if (userProfile != null) {
					// A field equal to the loaded value is nulled so the request omits it; if the
					// loaded value is null, the field counts as changed.
					if (profile.name != null && userProfile.name != null && profile.name.equals(userProfile.name)) {
						profile.name = null;
					}
					if (profile.address != null && userProfile.address != null && profile.address.equals(userProfile.address)) {
						profile.address = null;
					}
					if (profile.email != null) {
						// A "*" means the user left the masked value untouched, so no email is
						// sent; the mobile check below follows the same rule.
						if (profile.email.contains("*")) {
							profile.email = null;
						} else if (userProfile.email != null && profile.email.equals(userProfile.email)) {
							profile.email = null;
						}
					}
					if (profile.mobile != null) {
						if (profile.mobile.contains("*")) {
							profile.mobile = null;
						} else if (userProfile.mobile != null && profile.mobile.equals(userProfile.mobile)) {
							profile.mobile = null;
						}
					}
					if (profile.job != null && userProfile.job != null && profile.job.equals(userProfile.job)) {
						profile.job = null;
					}
					if (profile.clan != null && userProfile.clan != null && profile.clan.equals(userProfile.clan)) {
						profile.clan = null;
					}
					if (profile.birthday != null && userProfile.birthday != null && profile.birthday.equals(userProfile.birthday)) {
						profile.birthday = null;
					}
				}
				DispatchListener listener = new DispatchListener(this);
				UserApi userApi = viewModel.session;
				// Without a token no request is built, and the failure goes straight to the
				// listener.
				String token = userApi.getToken();
				if (token == null) {
					listener.deliver(new Resource.Failure<>(R.string.error_not_logged_in));
				} else {
					// only the fields still set are sent to the server
					UrlBuilder urlBuilder = ApiConfig.getInstance(userApi.context).buildRequest();
					RequestBuilder request = new RequestBuilder(urlBuilder);
					request.method = 2;
					urlBuilder.uriBuilder.appendEncodedPath("user/profile");
					request.authorize(1, token);
					request.addParam("action", "profile");
					if (profile.name != null) {
						request.addParam("name", profile.name);
					}
					if (profile.mobile != null) {
						request.addParam("mobile", profile.mobile);
					}
					if (profile.address != null) {
						request.addParam("addr", profile.address);
					}
					if (profile.email != null) {
						request.addParam("email", profile.email);
					}
					if (profile.job != null) {
						request.addParam("job", profile.job);
					}
					if (profile.clan != null) {
						request.addParam("clan", profile.clan);
					}
					if (profile.birthday != null) {
						request.addParam("bday", profile.birthday);
					}
					// The reply goes to LoginCallback, which holds the session and the
					// DispatchListener built above.
					HttpUtils.send(request, new LoginCallback(userApi, listener));
				}
				// Returning here keeps profile editing out of the account-creation code below.
				return;
			}
			// Modes other than 0 and -1 create the account without a username and pass accountToken in
			// the password position.
			if (mode != 0) {
				viewModel.createUser(profile, mode, null, accountToken);
				return;
			}
			// Only mode 0 gets here, so the username and password fields are read only when they
			// are visible.
			String uName = usernameField.getText().toString();
			String password = passwordField.getText().toString();
			String passwordConfirm = passwordConfirmField.getText().toString();
			if (uName.isEmpty()) {
				msg = R.string.error_username_missed;
			} else if (!password.equals(passwordConfirm)) {
				msg = R.string.error_new_password_mismatch;
			} else if (!viewModel.isStrongPassword("", password)) {
				String errMsg = getString(R.string.error_password_invalid);
				updateState(getView(), 7, errMsg);
				return;
			} else {
				viewModel.createUser(profile, 0, uName, password);
				return;
			}
		}

		// Only a missing name, email or username, or a password mismatch, reaches this call.
		setStateWithResource(7, msg);
	}

	/**
	 * Selects the first record whose id equals id, using the list index as the spinner position. A
	 * null list or no match leaves the selection as it was.
	 */
	public static <T extends Record> void selectSpinnerItem(Spinner spinner, List<T> dataList, String id) {
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).id.equals(id)) {
					spinner.setSelection(i);
					break;
				}
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		// Injection runs before super.onAttach so injected members are set before the later
		// lifecycle callbacks.
		AndroidSupportInjection.inject(this);
		super.onAttach(context);
	}

	/**
	 * Fills the city and district spinners with loaded lists.
	 */
	public static class FragmentHandler extends Handler {
		/**
		 * The weak reference lets the fragment be collected while messages are still queued; a
		 * message that arrives after that is dropped.
		 */
		public final WeakReference<LoginRegisterFragment> fragmentRef;

		@Override
		public void handleMessage(Message msg) {
			// A what of 100 carries a city list in msg.obj and 101 a district list; any other
			// value does nothing.
			final int MSG_INIT_CITY = 100, MSG_INIT_DISTRICT = 101;
			final LoginRegisterFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			ArrayAdapter<ListRecord> cityAdapter;
			ArrayAdapter<SimpleRecord> districtAdapter;

			int i;
			boolean matched = false;
			switch (msg.what) {
			case MSG_INIT_CITY:
				// check changes
				List<ListRecord> newCities = (List<ListRecord>)msg.obj;
				// Same size and the same titles in order count as unchanged, and the early return
				// keeps the adapter and the user's selection. Example: old [A, B] and new [A, B]
				// return here, while new [A, C] rebuilds the adapter.
				if (fragment.cities != null && fragment.cities.size() == newCities.size()) {
					matched = true;
					for (i = 0; i < fragment.cities.size(); i ++) {
						if (!fragment.cities.get(i).title.equals(newCities.get(i).title)) {
							matched = false;
							break;
						}
					}
					if (matched) {
						return;
					}
				}
				fragment.cities = newCities;
				cityAdapter = new ArrayAdapter<>(fragment.requireContext(), R.layout.dd_item, fragment.cities);

				cityAdapter.setDropDownViewResource(R.layout.dd_item_open);
				fragment.citySpinner.setAdapter(cityAdapter);
				// Only the city spinner gets a selection listener; the district spinner is rebuilt
				// with none.
				fragment.citySpinner.setOnItemSelectedListener(new LoginRegisterSpinnerListener(fragment, fragment.cities));
				// select corresponding item already selected
				if (fragment.userProfile != null && fragment.addressParts.detail == null) {
					fragment.restoreAddress(fragment.userProfile.address);
				}
				break;
			case MSG_INIT_DISTRICT:
				List<SimpleRecord> newDistricts = (List<SimpleRecord>)msg.obj;
				if (fragment.districts != null && fragment.districts.size() == newDistricts.size()) {
					matched = true;
					for (i = 0; i < fragment.districts.size(); i ++) {
						if (!fragment.districts.get(i).title.equals(newDistricts.get(i).title)) {
							matched = false;
							break;
						}
					}
					if (matched) {
						return;
					}
				}

				fragment.districts = newDistricts;
				districtAdapter = new ArrayAdapter<>(fragment.requireContext(), R.layout.dd_item, fragment.districts);
				districtAdapter.setDropDownViewResource(R.layout.dd_item_open);
				fragment.districtSpinner.setAdapter(districtAdapter);
				// select corresponding item already selected
				if (fragment.userProfile != null && fragment.addressParts.detail == null) {
					fragment.restoreAddress(fragment.userProfile.address);
				}
				break;
			}
		}

		public FragmentHandler(LoginRegisterFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}
	}

	public FragmentHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is made on the thread running onCreate, the main thread, so its messages are
		// handled there and can update views.
		handler = new FragmentHandler(this);
	}

	/**
	 * The saved address split into city, district and remaining detail. submit compares the
	 * edited address against these pieces.
	 */
	public static class AddressParts {
		public String city;
		public String district;
		public String detail;
	}
	public AddressParts addressParts;

	/**
	 * Walks the saved address by prefix. It strips the first city title the address starts with,
	 * then the first matching district title, and puts the rest into addrField. Example: "ABC"
	 * with city "A" and district "B" leaves "C". With no city match it returns without touching
	 * the fields, and with no district list it returns before addrField is set.
	 */
	public final void restoreAddress(String street) {
		if (street == null || street.isEmpty() || cities == null) {
			return;
		}
		String rest = null;
		int p;
		for (p = 0; p < cities.size(); p ++) {
			if (street.startsWith(cities.get(p).title)) {
				rest = street.substring(cities.get(p).title.length());
				// The spinner is set to the list index plus one, and the city title is recorded
				// only when this changes the selection.
				if (citySpinner.getSelectedItemPosition() != p + 1) {
					citySpinner.setSelection(p+1);
					addressParts.city = cities.get(p).title;
				}
				break;
			}
		}
		if (districts == null || rest == null) {
			return;
		}
		for (p = 0; p < districts.size(); p ++) {
			if (rest.startsWith(districts.get(p).title)) {
				rest = rest.substring(districts.get(p).title.length());
				if (districtSpinner.getSelectedItemPosition() != p + 1) {
					districtSpinner.setSelection(p+1);
					addressParts.district = districts.get(p).title;
					// A non-null detail, even "", marks the address as restored, and
					// FragmentHandler then stops calling this method.
					addressParts.detail = rest.length() > 0 ? new String(rest) : "";
				}
				break;
			}
		}
		// If no district matched, rest still begins with the district text and is shown unchanged.
		addrField.setText(rest);
	}
}
