/*
 * Observes the register fragment's LiveData streams, one instance per stream, and branches on
 * kind. The account result either finishes the activity or shows the error. The profile fills the
 * form, cities and districts go to the fragment's handler, and jobs and clans become dropdown
 * adapters. The lists and the profile can arrive in either order. So both the list branches and
 * fillProfile call selectSpinnerItem, and the entry is selected by whichever runs last.
 */
package login;

import android.widget.ArrayAdapter;

import androidx.lifecycle.Observer;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.login.LoginRegisterFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import api.Resource;
import app.model.ExtendedProfile;
import app.model.IntIdRecord;
import app.model.LegacyIntIdRecord;

/**
 * Watches the register form's data. Kind 0 gets the user result of creating an account, 1 the
 * profile to edit, 2 the cities, 3 the districts of the picked city, 4 the jobs and 5 the clans.
 */
public final class LoginRegisterObserver implements Observer {

    public final LoginRegisterFragment fragment;
    public final int kind;

    public LoginRegisterObserver(LoginRegisterFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                Resource result = (Resource) value;
                if (result instanceof Resource.Success) {
                    // The new account is signed in; the login screens close at once, as after a
                    // login (see LoginObserver).
                    fragment.requireActivity().finish();
                } else if (result instanceof Resource.Failure) {
                    fragment.updateState(fragment.getView(), 7, result.getMessage(fragment.requireContext()));
                }
                break;
            }
            case 1: {
                // With no profile data the form keeps its current contents.
                ExtendedProfile profile = (ExtendedProfile) ((Resource) value).getData();
                if (profile != null) {
                    fillProfile(profile);
                }
                break;
            }
            case 2:
                // The handler fills the city spinner and keeps the selection when the list is the
                // same.
                fragment.handler.obtainMessage(100, value).sendToTarget();
                break;
            case 3:
                // Districts go to the same handler as message 101, with the value passed on
                // unchanged.
                fragment.handler.obtainMessage(101, value).sendToTarget();
                break;
            case 4: {
                // Stored on the fragment so that fillProfile can select from the same list if the
                // profile comes later.
                fragment.jobs = (List<LegacyIntIdRecord>) value;
                ArrayAdapter<LegacyIntIdRecord> adapter =
                        new ArrayAdapter<>(fragment.requireContext(), R.layout.dd_item, fragment.jobs);
                // dd_item draws the closed spinner, and dd_item_open draws each entry of the
                // opened list.
                adapter.setDropDownViewResource(R.layout.dd_item_open);
                fragment.jobSpinner.setAdapter(adapter);
                // Selects only when the profile has already arrived; otherwise fillProfile makes
                // the selection later.
                if (fragment.userProfile != null) {
                    LoginRegisterFragment.selectSpinnerItem(fragment.jobSpinner, fragment.jobs, fragment.userProfile.job);
                }
                break;
            }
            default: {
                // Works the same way as the jobs branch, for the clan list and its spinner.
                fragment.clans = (List<IntIdRecord>) value;
                ArrayAdapter<IntIdRecord> adapter =
                        new ArrayAdapter<>(fragment.requireContext(), R.layout.dd_item, fragment.clans);
                adapter.setDropDownViewResource(R.layout.dd_item_open);
                fragment.clanSpinner.setAdapter(adapter);
                if (fragment.userProfile != null) {
                    LoginRegisterFragment.selectSpinnerItem(fragment.clanSpinner, fragment.clans, fragment.userProfile.clan);
                }
                break;
            }
        }
    }

    /**
     * Puts the saved profile into the form, the fields submit reads back: email, mobile number,
     * birth date, address, job and clan.
     */
    public void fillProfile(ExtendedProfile profile) {
        // Stored first so that job and clan lists arriving later can select this profile's
        // entries.
        fragment.userProfile = profile;
        // A new AddressParts is put in place before restoreAddress is called with the saved
        // address.
        fragment.addressParts = new LoginRegisterFragment.AddressParts();
        fragment.nameField.setText(profile.name);
        fragment.emailField.setText(profile.email);
        fragment.phoneField.setText(profile.mobile);
        // With no birthday, the date field and its button keep whatever they held before.
        if (profile.birthday != null) {
            try {
                // Parsed with the yyyy-MM-dd pattern that DatePickerListener uses for the button.
                // On success the button shows the stored text as it is.
                fragment.birthDate = new SimpleDateFormat("yyyy-MM-dd").parse(profile.birthday);
                fragment.birthdateButton.setText(profile.birthday);
            } catch (ParseException e) {
                // A date the pattern cannot read leaves the birth date unset.
            }
        }
        fragment.restoreAddress(profile.address);
        // If the lists have not arrived yet, the kind 4 and default branches select the entries
        // once they do.
        LoginRegisterFragment.selectSpinnerItem(fragment.jobSpinner, fragment.jobs, profile.job);
        LoginRegisterFragment.selectSpinnerItem(fragment.clanSpinner, fragment.clans, profile.clan);
    }
}
