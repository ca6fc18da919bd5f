/*
 * Handles the notice dialog's More button, built with the dialog and the id of the item it shows.
 * For any id but -1 it navigates the activity's main nav host to the news detail, passing the id
 * as a decimal string and null as the second argument.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.navigation.Navigation;

import com.welrovel.pakitulu.R;
import com.welrovel.pakitulu.ui.MainFragment;

/**
 * "More" button of the notice dialog: opens the pushed news item. An update notice (id -1) has no
 * news item, so the button only closes the dialog.
 */
public final class ThumbMoreListener implements DialogInterface.OnClickListener {

    public final MainFragment.ThumbnailDialogFragment dialog;
    public final long newsId;

    public ThumbMoreListener(MainFragment.ThumbnailDialogFragment dialog, long newsId) {
        this.dialog = dialog;
        this.newsId = newsId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (newsId != -1L) {
            // Found through the activity, since a restored dialog has no parent.
            Navigation.findNavController(dialog.requireActivity(), R.id.nav_host_fragment)
                    .navigate(new NewsDetailAction(Long.toString(newsId), null));
        }
    }
}
