/*
 * Runs after every destination change of the login NavController. Each time it reads the
 * activity's support action bar and turns on the home-as-up display. The action bar must exist,
 * since a null one makes this call throw.
 */
package login;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.welrovel.pakitulu.ui.login.LoginActivity;

/**
 * Shows the Up arrow on every login screen, the start screen included, so Up (which LoginActivity
 * turns into Back) can also leave the activity. NavigationUI sets the title.
 */
public final class DestinationListener implements NavController.OnDestinationChangedListener {

    public final LoginActivity activity;

    public DestinationListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
