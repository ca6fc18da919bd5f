/*
 * Hosts the login flow's navigation graph: it shows the login layout, makes the toolbar the action
 * bar, lets the navigation controller drive that bar's title and up button, and attaches a
 * DestinationListener for each destination change.
 */
package com.welrovel.pakitulu.ui.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.welrovel.pakitulu.R;

import login.DestinationListener;

public class LoginActivity extends AppCompatActivity {

  public static final int DEFAULT_STATE = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    Toolbar toolbar = findViewById(R.id.toolbar);
    AppCompatDelegate delegate = getDelegate();
    delegate.setSupportActionBar(toolbar);

    NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
    NavigationUI.setupActionBarWithNavController(this, navController);

    navController.addOnDestinationChangedListener(new DestinationListener(this));
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up is handled exactly like a back press and always reports the event as consumed.
    onBackPressed();
    return true;
  }
}
