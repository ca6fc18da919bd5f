/*
 * NavDirections for the login-to-register action. The NavController calls getActionId for the
 * action and getArguments for its bundle. The constructor ignores its NoArgs parameter; callers
 * fill the arguments map directly.
 */
package login;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.welrovel.pakitulu.R;

import java.util.HashMap;

import app.ui.NoArgs;

/**
 * Navigation directions to the register screen. Callers put "AccountType" (int) and
 * "AccountToken" (String) into arguments; a key left out takes the graph's default.
 */
public class AccountTypeArgs implements NavDirections {
  public final HashMap arguments = new HashMap();

  public AccountTypeArgs(NoArgs directions) {
  }

  @Override
  @SuppressWarnings("unchecked")
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("AccountType")) {
      // The value has to be stored as an Integer. Another type fails this cast, and a null value
      // throws on unboxing.
      int AccountType = (int) arguments.get("AccountType");
      __result.putInt("AccountType", AccountType);
    }
    if (arguments.containsKey("AccountToken")) {
      String AccountToken = (String) arguments.get("AccountToken");
      __result.putString("AccountToken", AccountToken);
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_login_register;
  }
}
