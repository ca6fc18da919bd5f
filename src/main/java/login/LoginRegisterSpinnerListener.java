package login;

import android.view.View;
import android.widget.AdapterView;

import app.model.ListRecord;
import com.welrovel.pakitulu.ui.login.LoginRegisterFragment;

import java.util.List;

/**
 * 注册页面 - 下拉框选择事件监听器
 */
public class LoginRegisterSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final LoginRegisterFragment fragment;
    public final List cities;

    public LoginRegisterSpinnerListener(LoginRegisterFragment fragment, List cities) {
        this.fragment = fragment;
        this.cities = cities;
    }

    /**
     * Copies the title of the record at the selected position into the view model's search query.
     * The position must index cities, or get throws.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.viewModel.selectedCity.setValue(((ListRecord) cities.get(position)).title);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
