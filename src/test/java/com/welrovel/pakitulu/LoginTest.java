/*
 * Runs the login screens as a second activity beside MainActivity: a tap on the main screen
 * records a LoginActivity intent, startLogin builds that activity from the recorded intent with
 * its own controller while the main one is paused, and backOnMain resumes the main screen once the
 * login activity finishes. Helpers type into and click views of the login activity; a login is
 * checked by mapping the token stored in the "login" preferences back to a stub server user.
 * Facebook's current token is static and is cleared after each test.
 */
package com.welrovel.pakitulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.welrovel.pakitulu.ui.login.LoginActivity;
import com.welrovel.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, two-factor step, register, Facebook/Google sign-in and password reset, from the main screen. */
public class LoginTest extends AppTestBase {

    /**
     * Null until startLogin runs; closeLogin destroys it only when set.
     */
    ActivityController<LoginActivity> loginController;
    LoginActivity login;

    @After
    public void closeLogin() {
        // AccessToken's current token is static, so clearing it keeps one test's sign-in from
        // reaching the next; JUnit runs this before the base class's @After.
        AccessToken.setCurrentAccessToken(null);
        if (loginController != null) loginController.pause().stop().destroy();
    }

    /** Main screen, logged out: button21 starts LoginActivity through action_login. */
    LoginActivity openLoginMenu() {
        launch();
        ((Button) view(R.id.button21)).performClick();
        return startLogin();
    }

    LoginActivity startLogin() {
        // getNextStartedActivity removes the recorded intent, so each call consumes one start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The main activity is paused while the login screens run and resumed in backOnMain.
        controller.pause();
        // Built from the very intent the app started, so its extras reach the login activity.
        loginController = Robolectric.buildActivity(LoginActivity.class, next).setup();
        login = loginController.get();
        idle();
        return login;
    }

    /** Waits until the login screens close, then resumes the main screen. */
    void backOnMain() {
        waitFor("the login screens to close", () -> login.isFinishing());
        controller.resume();
        idle();
    }

    String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    void click(int id) {
        login.findViewById(id).performClick();
        idle();
    }

    String storedToken() {
        // Null while nobody is signed in.
        return login.getSharedPreferences("login", 0).getString("token", null);
    }

    StubServer.User loggedInUser() {
        // Null when no token is stored or the server does not know it.
        return server.tokens.get(storedToken());
    }

    void systemLogin(String user, String password) {
        // Opens the username form, fills it and submits; the reply comes later, so callers wait
        // for it.
        click(R.id.btn_login_system);
        type(R.id.username, user);
        type(R.id.password, password);
        click(R.id.btn_ok);
    }

    void waitForError(int id, String message) {
        waitFor("the message " + message, () -> message.equals(text(id)));
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first over the tree, v first, returning the first view of the type in child order,
        // or null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Picks the spinner row whose text is title (once the list has arrived). */
    void pick(int id, String title) {
        Spinner spinner = login.findViewById(id);
        waitFor("the choice " + title, () -> {
            for (int i = 0; i < spinner.getCount(); i++)
                if (spinner.getItemAtPosition(i) != null && title.equals(spinner.getItemAtPosition(i).toString())) {
                    spinner.setSelection(i);
                    return true;
                }
            return false;
        });
        idle();
    }

    @Test
    public void buttonAndMessageIconOpenTheLoginMenu() {
        launch();
        // Opens the login through the message icon, then again through button21; loginController
        // is set to null in between so closeLogin does not destroy it twice.
        shadowOf(activity).clickMenuItem(R.id.action_msg);
        startLogin();
        for (int id : new int[]{R.id.btn_login_system, R.id.btn_register, R.id.btn_login_fb, R.id.btn_login_google})
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        assertEquals(login.getString(R.string.title_login), login.getSupportActionBar().getTitle().toString());
        loginController.pause().stop().destroy();
        loginController = null;
        controller.resume();
        ((Button) view(R.id.button21)).performClick();
        startLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login_system).getVisibility());
    }

    @Test
    public void systemLoginReturnsToMainLoggedIn() {
        openLoginMenu();
        systemLogin("alice", "Alice#2024");
        backOnMain();
        assertEquals(login.getString(R.string.msg_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("alice", loggedInUser().username);
        assertEquals(activity.getString(R.string.main_button_21_loggedin), ((Button) view(R.id.button21)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        openLoginMenu();
        systemLogin("alice", "wrong");
        waitForError(R.id.error, "Wrong username or password.");
        // A wrong password leaves the form usable and stores no token.
        assertTrue(login.findViewById(R.id.btn_ok).isEnabled());
        assertNull(storedToken());
    }

    @Test
    public void twoFactorLoginAsksForTheCode() {
        openLoginMenu();
        systemLogin("bob", "Bob#Secret9");
        waitFor("the code dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A verification code was sent to your e-mail. Enter it to sign in.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The code comes from the server's record for this user and must reach the login request
        // as its "a" field.
        String code = server.user("bob").loginCode;
        find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backOnMain();
        assertEquals(code, server.lastRequest("user/login").get("a"));
        assertEquals("bob", loggedInUser().username);
    }

    @Test
    public void twoFactorCancelledOrWrongCode() {
        openLoginMenu();
        systemLogin("bob", "Bob#Secret9");
        waitFor("the code dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(login.getString(R.string.error_TFA_input_cancelled), text(R.id.error));
        // Without reset the cancelled dialog would still be the latest one and the next wait would
        // pass at once.
        ShadowDialog.reset();
        click(R.id.btn_ok);
        waitFor("the code dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("000000x");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForError(R.id.error, "The verification code is wrong.");
        assertNull(storedToken());
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() {
        openLoginMenu();
        click(R.id.btn_register);
        type(R.id.username, "dave");
        type(R.id.password, "Dave#Pass1");
        type(R.id.password_confirm, "Dave#Pass1");
        type(R.id.name, "Dave Lin");
        type(R.id.email, "dave@example.com");
        type(R.id.phone, "0911222333");
        pick(R.id.addr_city, "Hualien");
        pick(R.id.addr_dist, "Ji'an");
        type(R.id.addr, "5 Sea Rd");
        pick(R.id.job, "Teacher");
        pick(R.id.clan, "Tayal");
        click(R.id.birthdate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 5 shows as 06 in the field.
        picker.updateDate(1995, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1995-06-20", text(R.id.birthdate));
        click(R.id.btn_ok);
        backOnMain();
        StubServer.User dave = server.user("dave");
        assertEquals("Dave#Pass1", dave.password);
        // The address is city, district and street joined with no separator; job and clan arrive
        // as the lookup values, not their labels.
        assertEquals("Dave Lin|dave@example.com|0911222333|HualienJi'an5 Sea Rd|3|2|1995-06-20",
                String.join("|", dave.name, dave.email, dave.mobile, dave.addr, dave.job, dave.clan, dave.bday));
        // The new user object itself is the one the stored token maps to.
        assertEquals(dave, loggedInUser());
        assertEquals(activity.getString(R.string.main_button_21_loggedin), ((Button) view(R.id.button21)).getText().toString());
    }

    @Test
    public void registerChecksTheFormFirst() {
        openLoginMenu();
        click(R.id.btn_register);
        // Each submit reports the first failing check, in this order: name, email, username,
        // password match, password rules.
        click(R.id.btn_ok);
        assertEquals(login.getString(R.string.error_name_missed), text(R.id.error));
        type(R.id.name, "Eve");
        click(R.id.btn_ok);
        assertEquals(login.getString(R.string.error_email_missed), text(R.id.error));
        type(R.id.email, "eve@example.com");
        click(R.id.btn_ok);
        assertEquals(login.getString(R.string.error_username_missed), text(R.id.error));
        type(R.id.username, "alice");
        type(R.id.password, "Eve#Pass12");
        type(R.id.password_confirm, "Eve#Pass13");
        click(R.id.btn_ok);
        assertEquals(login.getString(R.string.error_new_password_mismatch), text(R.id.error));
        // Four kinds of characters, but seven once trimmed.
        type(R.id.password, " Eve#123 ");
        type(R.id.password_confirm, " Eve#123 ");
        click(R.id.btn_ok);
        assertEquals(login.getString(R.string.error_password_invalid), text(R.id.error));
        // Lowercase letters and digits alone also fail the password rule.
        type(R.id.password, "evepass12");
        type(R.id.password_confirm, "evepass12");
        click(R.id.btn_ok);
        assertEquals(login.getString(R.string.error_password_invalid), text(R.id.error));
        // None of the local rejections sent a create request.
        assertNull(server.lastRequest("user/create"));
        type(R.id.password, "Eve#Pass12");
        type(R.id.password_confirm, "Eve#Pass12");
        click(R.id.btn_ok);
        // Past the local checks the server refuses the taken username and no token is stored.
        waitForError(R.id.error, "The username is already taken.");
        assertNull(storedToken());
    }

    @Test
    public void facebookKnownAccountLogsIn() {
        openLoginMenu();
        // The token is set before the click, so the Facebook step finds an account without a real
        // sign-in.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-carol", null));
        click(R.id.btn_login_fb);
        backOnMain();
        assertEquals("Carol Wu", loggedInUser().name);
    }

    @Test
    public void facebookUnknownAccountRegisters() {
        openLoginMenu();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-dave", null));
        click(R.id.btn_login_fb);
        waitFor("the register form", () -> login.findViewById(R.id.name) != null);
        // For an unknown Facebook account the register form hides the username, and the account is
        // created linked to the Facebook id.
        assertEquals(View.GONE, login.findViewById(R.id.username).getVisibility());
        type(R.id.name, "Dave Lin");
        type(R.id.email, "dave@example.com");
        click(R.id.btn_ok);
        backOnMain();
        assertEquals("fb-dave", loggedInUser().facebook);
        assertEquals("Dave Lin", loggedInUser().name);
    }

    void googleResult(String idToken) {
        click(R.id.btn_login_google);
        // Consumes the sign-in intent the click started and answers it with RESULT_OK; with a null
        // idToken the data carries no account.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (idToken != null) data.putExtra("googleSignInAccount", new GoogleSignInAccount(idToken));
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void googleKnownAccountLogsIn() {
        openLoginMenu();
        googleResult("google-alice");
        backOnMain();
        assertEquals("alice", loggedInUser().username);
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        openLoginMenu();
        click(R.id.btn_login_system);
        click(R.id.btn_forget_password);
        // The change button stays disabled until a code has been requested for a username.
        assertFalse(login.findViewById(R.id.btn_change).isEnabled());
        type(R.id.username, "alice");
        click(R.id.btn_ok);
        waitFor("the code fields", () -> login.findViewById(R.id.btn_change).isEnabled());
        assertEquals("9", server.lastRequest("user/setpwd").get("t"));
        type(R.id.activation_code, server.user("alice").resetCode);
        type(R.id.password_new, "Alice#New25");
        type(R.id.password_confirm, "Alice#New25");
        click(R.id.btn_change);
        // The reset screen closes back to the login form, where the forget-password button is
        // again present.
        waitFor("the reset screen to close", () -> login.findViewById(R.id.btn_forget_password) != null);
        assertEquals(login.getString(R.string.msg_change_password_success), ShadowToast.getTextOfLatestToast());
        type(R.id.username, "alice");
        type(R.id.password, "Alice#New25");
        click(R.id.btn_ok);
        backOnMain();
        assertEquals("alice", loggedInUser().username);
    }

    // ---- rules and error paths the jobs rest on

    @Test
    public void resetPasswordErrorsGiveTheStepBack() {
        openLoginMenu();
        click(R.id.btn_login_system);
        click(R.id.btn_forget_password);
        type(R.id.username, "nobody");
        click(R.id.btn_ok);
        waitForError(R.id.error, "No member has this username.");
        // An unknown username leaves the first step open so it can be corrected.
        assertTrue(login.findViewById(R.id.username).isEnabled() && login.findViewById(R.id.btn_ok).isEnabled());
        type(R.id.username, "alice");
        click(R.id.btn_ok);
        waitFor("the code fields", () -> login.findViewById(R.id.btn_change).isEnabled());
        type(R.id.password_new, "Alice#New25");
        type(R.id.password_confirm, "Alice#New26");
        click(R.id.btn_change);
        // The mismatch is caught on the device and shown in error2 at once, with no wait.
        assertEquals(login.getString(R.string.error_new_password_mismatch), text(R.id.error2));
        type(R.id.password_confirm, "Alice#New25");
        type(R.id.activation_code, "bad");
        click(R.id.btn_change);
        waitForError(R.id.error2, "The activation code is wrong.");
        assertTrue(login.findViewById(R.id.activation_code).isEnabled() && login.findViewById(R.id.btn_change).isEnabled());
        // After both failures the server still holds the old password.
        assertEquals("Alice#2024", server.user("alice").password);
    }

    @Test
    public void cancelledGoogleSignInShowsLoginFailed() {
        openLoginMenu();
        googleResult(null);
        // A result without an account ends in a dialog; its neutral button closes it and the login
        // screen stays open.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        assertNull(server.lastRequest("user/login"));
    }

    long lookupFetches() {
        // Holds the list's monitor while streaming it, so a request recorded at the same time
        // cannot disturb the count.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.endpoint.equals("init/getparams")).count();
        }
    }

    /** Submits the register form for a taken username and waits for the reply: earlier requests are done then. */
    void submitTakenUsername() {
        click(R.id.btn_ok);
        waitForError(R.id.error, "The username is already taken.");
    }

    @Test
    public void lookupTablesAreFetchedAgainOnlyAfterAMinute() {
        openLoginMenu();
        click(R.id.btn_register);
        type(R.id.username, "alice");
        type(R.id.password, "Eve#Pass12");
        type(R.id.password_confirm, "Eve#Pass12");
        type(R.id.name, "Eve");
        type(R.id.email, "eve@example.com");
        pick(R.id.addr_city, "Hualien");
        submitTakenUsername();
        long fetches = lookupFetches();
        pick(R.id.addr_city, "Taipei");
        pick(R.id.addr_dist, "Xinyi");
        // A second city within the minute reuses the tables: the fetch count is unchanged after
        // the next submit.
        submitTakenUsername();
        assertEquals(fetches, lookupFetches());
        // The lookup time lives in the "Login" preferences, a different file from the lowercase
        // "login" holding the token; 61000 ms back puts it just past a minute.
        login.getSharedPreferences("Login", 0).edit()
                .putLong("lastLookupTableTime", System.currentTimeMillis() - 61000).commit();
        pick(R.id.addr_city, "Taitung");
        // The next city pick causes exactly one more fetch, and the district list must then offer
        // the new city's entries.
        waitFor("a new fetch", () -> lookupFetches() == fetches + 1);
        pick(R.id.addr_dist, "Beinan");
    }
}
