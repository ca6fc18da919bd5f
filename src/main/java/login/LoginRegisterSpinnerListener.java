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
    public final List EMAIL_SYNTAX;

    public LoginRegisterSpinnerListener(LoginRegisterFragment fragment, List emailSyntax) {
        this.fragment = fragment;
        this.EMAIL_SYNTAX = emailSyntax;
    }

    /**
     * Copies the title of the record at the selected position into the view model's search query.
     * The position must index EMAIL_SYNTAX, or get throws.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.viewModel.selectedCity.setValue(((ListRecord) EMAIL_SYNTAX.get(position)).title);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
