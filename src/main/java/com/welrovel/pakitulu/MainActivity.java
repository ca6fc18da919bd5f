/*
 * Hosts the navigation graph under a toolbar action bar and turns incoming view links into a
 * news-detail navigation. onCreate wires the toolbar and the navigation controller, then hands the
 * launching intent to handleIntent; onNewIntent sends later intents through the same method. A
 * link with host news.example and a path starting appweb/web/news/detail opens the detail screen
 * for the last path segment. The back stack is first popped down to the main fragment. The up
 * button is routed to the back action.
 */
package com.welrovel.pakitulu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import java.util.List;

import app.ui.NewsDetailAction;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // This needs the support action bar set on the line above, because it updates that bar's
        // title and up arrow as the destination changes.
        NavigationUI.setupActionBarWithNavController(this, navController);

        // The launching intent is handled only after the navigation controller is set up, because
        // handleIntent looks that controller up.
        handleIntent(getIntent());
    }

    public final void handleIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            // this is URL
            Uri uri = intent.getData();
            String host = uri.getHost();
            if (host != null && host.equals("news.example")) {
                List<String> paths = uri.getPathSegments();
                // More than four segments guarantees that indices 0 to 3 exist before they are
                // compared, and that an id segment follows them.
                if (paths != null && paths.size() > 4) {
                    // expected path: appweb/web/news/detail/{id}
                    if (paths.get(0).equals("appweb")
                            && paths.get(1).equals("web")
                            && paths.get(2).equals("news")
                            && paths.get(3).equals("detail")) {
                        // last path segment is the news id
                        String id = uri.getLastPathSegment();

                        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
                        NewsDetailAction action = new NewsDetailAction(
                                id,
                                null
                        );

                        NavDestination currentDestination = navController.getCurrentDestination();
                        // When another screen is on top, the stack is popped back to mainFragment
                        // and mainFragment stays (false), so the detail opens directly above the
                        // main screen.
                        if (currentDestination.getId() != R.id.mainFragment) {
                            navController.popBackStack(R.id.mainFragment, false);
                        }
                        navController.navigate(action);
                    }
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is already running, a new link arrives here instead of in onCreate and
        // takes the same path.
        handleIntent(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back, and true reports the event as handled.
        onBackPressed();
        return true;
    }
}
