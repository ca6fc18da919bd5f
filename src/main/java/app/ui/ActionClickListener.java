/*
 * Click listener that does one of two jobs, chosen by which constructor built it and recorded in
 * kind. Kind 0, built with a MemberInfoUpdater and a container, shows an options dialog whose item
 * taps go to ChangePasswordDialogListener and whose cancel button uses EmptyDialogListener. Kind
 * 1, built with a CarouselAdapter and a FileInfo, opens the file's resolved URL in an outside
 * viewer.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import api.ApiConfig;

import app.model.FileInfo;
import app.ui.list.CarouselAdapter;

import com.welrovel.pakitulu.R;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * first and second hold the constructor arguments as plain Objects. onClick casts them back
     * according to kind, so they must match the constructor that set kind.
     */
    public final Object first;
    public final Object second;
    public final int kind;

    public ActionClickListener(MemberInfoUpdater updater, ViewGroup container) {
        kind = 0;
        first = updater;
        second = container;
    }

    public ActionClickListener(CarouselAdapter carouselAdapter, FileInfo item) {
        kind = 1;
        first = carouselAdapter;
        second = item;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                MemberInfoUpdater memberInfoUpdater = (MemberInfoUpdater) first;
                // let the user select edit password,
                // or two-factor authentication settings
                AlertDialog.Builder builder = new AlertDialog.Builder(memberInfoUpdater.fragment.requireActivity(), R.style.DialogTheme);
                String[] actions = {memberInfoUpdater.fragment.getString(R.string.action_change_password),
                        memberInfoUpdater.fragment.getString(R.string.two_factor_authentication_setting)};
                builder.setItems(actions,
                        new ChangePasswordDialogListener(memberInfoUpdater, v));
                builder.setTitle(R.string.title_select_options);
                builder.setNegativeButton(R.string.btn_cancel, new EmptyDialogListener(memberInfoUpdater));
                // The dialog is created before it is shown so that its list view already exists
                // and can take the header and footer.
                AlertDialog dialog = builder.create();
                ViewGroup container = (ViewGroup) second;
                // The container supplies layout parameters for inflation, but the views are not
                // attached to it.
                View headerView = memberInfoUpdater.fragment.getLayoutInflater().inflate(R.layout.layout_header_footer, container, false);
                View footerView = memberInfoUpdater.fragment.getLayoutInflater().inflate(R.layout.layout_header_footer, container, false);
                // Passing false makes the header and footer rows unselectable, so only the two
                // option rows respond to taps.
                dialog.getListView().addHeaderView(headerView, null, false);
                dialog.getListView().addFooterView(footerView, null, false);
                dialog.show();
                break;
            default:
                CarouselAdapter carouselAdapter = (CarouselAdapter) first;
                FileInfo item = (FileInfo) second;
                String url = ApiConfig.getInstance(carouselAdapter.context).resolveUrl(item.url);
                // The viewer starts only when the resolved URL is non-null and the item's URL is
                // not the empty string.
                if ((null != url) && !(item.url.equals("")) && (null != item.url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets startActivity run from the adapter's context even when that
                    // context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    carouselAdapter.context.startActivity(intent);
                }
                break;
        }
    }
}
