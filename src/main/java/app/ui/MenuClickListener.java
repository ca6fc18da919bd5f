/*
 * Handles clicks on menu entries: each shared instance carries an action index, and onClick maps
 * that index either to a navigation action on the clicked view's controller or, for one entry, to
 * an external web page. The instances hold no other state, so one object can serve any number of
 * views.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.navigation.Navigation;

import com.welrovel.pakitulu.R;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * Index 9 has no case of its own and reaches the speak action through the default branch.
     */
    public static final MenuClickListener
            NEWS = new MenuClickListener(0),
            CLASS = new MenuClickListener(1),
            RESOURCES = new MenuClickListener(2),
            EVENTS = new MenuClickListener(3),
            ABOUT = new MenuClickListener(4),
            CLASS_PICK = new MenuClickListener(5),
            HISTORY = new MenuClickListener(6),
            LOGIN_ADD_SYSTEM_ACCOUNT = new MenuClickListener(7),
            WEBSITE = new MenuClickListener(8),
            SPEAK = new MenuClickListener(9);

    /**
     * Any int is accepted, and an index outside 0 to 8 behaves like 9 and navigates to the speak
     * screen.
     */
    public MenuClickListener(int i) {
        this.actionIndex = i;
    }

    public final int actionIndex;

    @Override
    public final void onClick(View view) {
        switch (actionIndex) {
            case 0:
                Navigation.findNavController(view).navigate(R.id.action_news, null, null);
                return;
            case 1:
                Navigation.findNavController(view).navigate(R.id.action_class, null, null);
                return;
            case 2:
                Navigation.findNavController(view).navigate(R.id.action_resources, null, null);
                return;
            case 3:
                Navigation.findNavController(view).navigate(R.id.action_events, null, null);
                return;
            case 4:
                Navigation.findNavController(view).navigate(R.id.action_about, null, null);
                return;
            case 5:
                Navigation.findNavController(view).navigate(R.id.action_class_pick, null, null);
                return;
            case 6:
                Navigation.findNavController(view).navigate(R.id.action_history, null, null);
                return;
            case 7:
                Navigation.findNavController(view).navigate(R.id.action_login_add_system_account, null, null);
                return;
            case 8:
                // Starts a view intent from the view's context instead of navigating, so the page
                // opens in whichever app handles web links.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://web.klokah.tw/"));
                view.getContext().startActivity(intent);
                return;
            default:
                Navigation.findNavController(view).navigate(R.id.action_speak, null, null);
        }
    }
}
