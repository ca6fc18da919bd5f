package app.ui;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.welrovel.pakitulu.R;
import app.model.Album;
import com.welrovel.pakitulu.ui.MainFragment;

import java.util.List;

/**
 * One observer class serves four streams. The kind value decides how the incoming value is cast
 * and handled.
 */
public final class MainObserver implements Observer {

    public final int kind;
    public final MainFragment fragment;

    public MainObserver(MainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        // Kind 0 ignores the value, 1 expects a List, 2 expects an Integer, and any other kind
        // expects an Album.
        switch (kind) {
            case 0:
                fragment.getActivity().runOnUiThread(new ButtonTextUpdater(fragment));
                return;
            case 1:
                List list = (List) o;
                fragment.getActivity().runOnUiThread(new AdapterUpdater(fragment, list));
                return;
            case 2:
                Integer count = (Integer) o;
                // The UI is updated only when the count changes, so a repeated count posts
                // nothing. A null Integer throws on intValue.
                if (fragment.unreadCount != count.intValue()) {
                    fragment.unreadCount = count;
                    fragment.getActivity().runOnUiThread(new MenuInvalidator(fragment));
                }
                return;
            default:
                Album album = (Album) o;
                // A null album shows no dialog, and neither does one while the notice is still shown
                // (a screen rebuilt after a rotation gets the album again beside the restored one).
                if (album != null && fragment.requireActivity().getSupportFragmentManager().findFragmentByTag("MessageDialog") == null) {
                    MainFragment.ThumbnailDialogFragment dialog = new MainFragment.ThumbnailDialogFragment(fragment);
                    Bundle bundle = new Bundle();
                    String key = "msg";
                    String value;
                    // An id of -1 marks an update notice rather than news. The dialog gets the
                    // update text under "msg" and no thumbnail.
                    if (album.id == -1L) {
                        bundle.putString("title", fragment.getString(R.string.title_update_available));
                        value = fragment.getString(R.string.msg_update_available);
                    } else {
                        bundle.putString("title", fragment.getString(R.string.title_news_push));
                        bundle.putString("msg", album.title);
                        // For a news push the key switches to "thumb", so the shared put below
                        // stores the thumbnail while "msg" holds the album title.
                        value = album.thumb;
                        key = "thumb";
                    }
                    bundle.putString(key, value);
                    bundle.putLong("id", album.id);
                    dialog.setArguments(bundle);
                    dialog.show(fragment.requireActivity().getSupportFragmentManager(), "MessageDialog");
                }
        }
    }
}
