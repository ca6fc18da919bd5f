/*
 * Date-picker callback for the register screen. It builds a date from the picked parts and writes
 * it to the fragment's birthDate field and to the birth date button's label.
 */
package login;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.welrovel.pakitulu.ui.login.LoginRegisterFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Keeps the picked birth date on the register form and shows it on the birth date button.
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final LoginRegisterFragment fragment;

    public DatePickerListener(LoginRegisterFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * month is zero-based, as Calendar expects. The button shows the date in the same pattern
     * submit sends.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time of day, so the stored date falls at midnight with no
        // leftover hours or minutes.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        fragment.birthDate = calendar.getTime();
        // E.g. month 0 is January and appears as 01 in the label.
        fragment.birthdateButton.setText(new SimpleDateFormat("yyyy-MM-dd").format(fragment.birthDate));
    }
}
