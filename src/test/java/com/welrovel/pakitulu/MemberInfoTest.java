/*
 * Drives the member-info screen and the account screens it opens end to end against a stub server,
 * through the real UI under Robolectric. Each test stores a login token, launches the app, opens
 * member info from the main screen's button21, then types into forms and clicks, checking both the
 * shown text and the stub server's recorded state: member fields, posted forms and the token set.
 * Loads and navigation finish asynchronously, so helpers poll with waitFor, and destination()
 * reads the NavController to confirm which screen is current. logOut stops the server and then
 * restarts it on the same port before returning.
 */
package com.welrovel.pakitulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.welrovel.pakitulu.ui.MemberInfoFragment;
import com.welrovel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import api.Resource;
import app.account2.AccountViewModel;

/** Member info (main button21 when logged in) and the account screens it opens. */
public class MemberInfoTest extends AppTestBase {

    /** The app's login store (app.account.UserApi). */
    private SharedPreferences loginStore() {
        // Reads the same "login" preferences file in private mode, so logOut can confirm that the
        // token key was removed.
        return ApplicationProvider.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** Logs the member in as the app stores it, opens member info from the main screen and waits for the profile. */
    private void openMemberInfo(String login, String name) {
        // The token is stored before launch so the main screen starts logged in. The button
        // switching to its logged-in label shows that the app has read the token.
        storeToken(server.tokenFor(login));
        launch();
        Button button = view(R.id.button21);
        waitFor("the logged-in label", () -> activity.getString(R.string.main_button_21_loggedin).contentEquals(button.getText()));
        button.performClick();
        // Waits for the exact name, not just for the view, because the name view can exist before
        // the profile has filled it.
        waitFor("the profile", () -> view(R.id.name) != null && name.equals(text(R.id.name)));
        // An enabled Facebook button is the signal that link state has loaded; tests press the
        // account buttons only after this point.
        waitFor("the account buttons", () -> view(R.id.action_edit_fb).isEnabled());
    }

    /**
     * Casts without a null check, so callers that may run before the view exists guard with
     * view(id) != null first, as waitForText does.
     */
    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Replaces the whole field content, so passing an empty string clears it, as
     * editProfileNeedsNameAndSession does.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Finds the nav host by its container id. Its child fragment manager holds the screen on show,
     * which logIn and unlinkPromptClosesOnRotation read.
     */
    private NavHostFragment host() {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private int destination() {
        // Returns a destination id to compare with R.id screen ids. It throws NullPointerException
        // if the controller has no current destination yet.
        return host().getNavController().getCurrentDestination().getId();
    }

    /** The security button's options dialog; row 0 is its header, 1 change password, 2 two-factor. */
    private void securityOption(int row, int screen) {
        // The click opens a list dialog, and performItemClick passes the row position directly: 1
        // picks change password, 2 two-factor.
        view(R.id.action_edit_system).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, 0);
        // Waiting for the destination id proves the choice navigated, rather than only closing the
        // dialog.
        waitFor("the security screen", () -> destination() == screen);
    }

    private void answerLatestDialog(int button) {
        // The first idle lets a dialog posted by the earlier click be created before it is
        // fetched. The second lets the button's handler and its follow-up work run before
        // assertions.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Polls until the view exists and shows exactly the expected text. That text is also passed as
     * the wait's label.
     */
    private void waitForText(int id, String expected) {
        waitFor(expected, () -> view(id) != null && expected.equals(text(id)));
    }

    /** Logs in through the app's own call, as the login screen does. */
    private Resource<?> logIn(String username, String password) {
        // Takes the primary navigation fragment as member info, so this works only while member
        // info is the current screen; both callers reach it after navigating back there.
        MemberInfoFragment memberInfo = (MemberInfoFragment) host().getChildFragmentManager().getPrimaryNavigationFragment();
        AtomicReference<Resource<?>> result = new AtomicReference<>();
        // Calls the session's login with "0" first and null fourth, as the login screen does. The
        // callback stores whatever Resource it delivers, and waitFor polls until that has
        // happened.
        memberInfo.userViewModel.session.login("0", username, password, null, result::set);
        waitFor("the login", () -> result.get() != null);
        return result.get();
    }

    /**
     * Scans from newest to oldest while holding the request list's monitor, so size and get see
     * one consistent list. Returns null when no POST to the endpoint exists, which tests assert to
     * prove nothing was sent.
     */
    private StubServer.Req lastPost(String endpoint) {
        synchronized (server.requests) {
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                StubServer.Req q = server.requests.get(i);
                if (q.endpoint.equals(endpoint) && q.method.equals("POST")) return q;
            }
        }
        return null;
    }

    @Test
    public void profileShowsMemberAndAccounts() {
        // Sets a non-default login count on the server before opening, so login_count is checked
        // against a known value, 7.
        server.user("alice").logins = 7;
        openMemberInfo("alice", "Alice Lin");
        assertEquals("0912***678", text(R.id.phone));
        assertEquals("5", text(R.id.credits));
        assertEquals("7", text(R.id.login_count));
        assertEquals("alice", text(R.id.system_account));
        // This member has a username, so the system row's button offers security settings; for the
        // Facebook-only member in addSystemAccount tests it offers to add an account instead.
        assertEquals(activity.getString(R.string.action_security_settings), text(R.id.action_edit_system));
        assertEquals(activity.getString(R.string.status_no_fb_account), text(R.id.system_fb));
        assertEquals(activity.getString(R.string.action_add_account), text(R.id.action_edit_fb));
        // Google is linked and Facebook is not, so the two account rows show opposite states and
        // button labels.
        assertEquals(activity.getString(R.string.status_account_linked), text(R.id.system_google));
        assertEquals(activity.getString(R.string.action_remove_account), text(R.id.action_edit_google));
    }

    @Test
    public void editProfileSendsOnlyChangedFields() {
        openMemberInfo("alice", "Alice Lin");
        view(R.id.action_edit_member).performClick();
        // The register screen doubles as the edit form. The wait also requires the prefilled name,
        // so typing never happens before the form is filled.
        waitFor("the filled form", () -> destination() == R.id.loginRegisterFragment && "Alice Lin".equals(text(R.id.name)));
        assertEquals("al***@example.com", text(R.id.email));
        assertEquals("0912***678", text(R.id.phone));
        assertEquals("1990-04-12", text(R.id.birthdate));
        // The user waits for the address, job and clan lists to fill in.
        waitFor("the lists", () -> ((Spinner) view(R.id.addr_dist)).getAdapter() != null
                && ((Spinner) view(R.id.clan)).getAdapter() != null);
        // The address is checked only after the address, job and clan spinners have adapters.
        assertEquals("12 Main Rd", text(R.id.addr));
        type(R.id.name, "Alice Kacaw");
        view(R.id.btn_ok).performClick();
        waitFor("member info", () -> destination() == R.id.memberInfoFragment);
        waitForText(R.id.name, "Alice Kacaw");
        assertEquals(activity.getString(R.string.msg_profile_update_success), ShadowToast.getTextOfLatestToast());
        // A form of exactly two entries proves that only the changed name is sent; the unchanged
        // email, phone, birthdate and address are left out.
        assertEquals(Map.of("action", "profile", "name", "Alice Kacaw"), lastPost("user/profile").form);
        assertEquals("Alice Kacaw", server.user("alice").name);
    }

    @Test
    public void editProfileNeedsNameAndSession() {
        openMemberInfo("alice", "Alice Lin");
        view(R.id.action_edit_member).performClick();
        waitFor("the filled form", () -> destination() == R.id.loginRegisterFragment && "Alice Lin".equals(text(R.id.name)));
        // An empty name is refused on the device: the error text shows and no profile POST is
        // recorded.
        type(R.id.name, "");
        view(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.error_name_missed), text(R.id.error));
        assertNull(lastPost("user/profile"));
        // The session has ended on the server: its message shows and the form stays.
        server.tokens.clear();
        type(R.id.name, "Alice Kacaw");
        view(R.id.btn_ok).performClick();
        waitForText(R.id.error, "Please sign in.");
        // After the refusal the form stays open and the server still holds the old name.
        assertEquals(R.id.loginRegisterFragment, destination());
        assertEquals("Alice Lin", server.user("alice").name);
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        openMemberInfo("alice", "Alice Lin");
        securityOption(1, R.id.loginChangePasswordFragment);
        // The current password comes first, then the new one twice.
        type(R.id.password, "Alice#2024");
        type(R.id.password_new, "New#Pass42");
        type(R.id.password_confirm, "New#Pass42");
        view(R.id.btn_ok).performClick();
        waitFor("member info", () -> destination() == R.id.memberInfoFragment);
        assertEquals(activity.getString(R.string.msg_change_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("New#Pass42", server.user("alice").password);
        // The server holds the new password, and a fresh login through the app's own session call
        // succeeds with it.
        assertTrue(logIn("alice", "New#Pass42") instanceof Resource.Success);
    }

    @Test
    public void changePasswordChecks() {
        openMemberInfo("alice", "Alice Lin");
        securityOption(1, R.id.loginChangePasswordFragment);
        // The current password is wrong too, but the new-password mismatch is reported first,
        // without a request.
        type(R.id.password, "Wrong#Pass1");
        type(R.id.password_new, "New#Pass42");
        type(R.id.password_confirm, "New#Pass43");
        view(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.error_new_password_mismatch), text(R.id.error));
        // An all-lowercase new password with digits breaks the app's password rule and is also
        // refused before any request.
        type(R.id.password_new, "newpass42");
        type(R.id.password_confirm, "newpass42");
        view(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.error_password_invalid), text(R.id.error));
        // Neither refused attempt posted to user/setpwd.
        assertNull(lastPost("user/setpwd"));
        type(R.id.password_new, "New#Pass42");
        type(R.id.password_confirm, "New#Pass42");
        view(R.id.btn_ok).performClick();
        // With valid new passwords the wrong current one reaches the server, whose message shows.
        // The button is enabled again and the stored password is unchanged.
        waitForText(R.id.error, "The password is wrong.");
        assertTrue(view(R.id.btn_ok).isEnabled());
        assertEquals("Alice#2024", server.user("alice").password);
    }

    @Test
    public void twoFactorOnThenBackToMemberInfo() {
        openMemberInfo("alice", "Alice Lin");
        securityOption(2, R.id.loginSettingTwoFactorAuthFragment);
        // This member starts with two-factor off on the server, so the box loads unchecked.
        CheckBox box = view(R.id.setting_checkBox);
        assertFalse(box.isChecked());
        box.setChecked(true);
        type(R.id.password, "Alice#2024");
        view(R.id.btn_ok).performClick();
        // This confirmation is a framework android.app.AlertDialog, not the AppCompat class the
        // other dialogs are cast to, so the wait tests for that class.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog done = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_validation_mail_sent), shadowOf(done).getMessage().toString());
        // The server flag is already set while the confirmation is showing; its positive button
        // then returns to member info.
        assertTrue(server.user("alice").twoFactor);
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("member info", () -> destination() == R.id.memberInfoFragment);
    }

    @Test
    public void twoFactorShowsStateAndNeedsPassword() {
        // This member has two-factor on at the server, so the box loads checked.
        openMemberInfo("bob", "Bob Chen");
        securityOption(2, R.id.loginSettingTwoFactorAuthFragment);
        CheckBox box = view(R.id.setting_checkBox);
        assertTrue(box.isChecked());
        box.setChecked(false);
        // Turning it off with no password is refused on the device with the blank-password error.
        view(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.error_password_blank), text(R.id.error));
        type(R.id.password, "Wrong#Pass1");
        view(R.id.btn_ok).performClick();
        waitForText(R.id.error, "The password is wrong.");
        // A wrong password reaches the server and is refused, and the flag stays on.
        assertTrue(server.user("bob").twoFactor);
    }

    @Test
    public void addSystemAccountThenLogInWithIt() {
        // This member is signed in through Facebook only, so the system row offers to add an
        // account, and its button opens the add-account screen rather than the security dialog.
        openMemberInfo("fb-carol", "Carol Wu");
        assertEquals(activity.getString(R.string.status_no_system_account), text(R.id.system_account));
        assertEquals(activity.getString(R.string.action_add_account), text(R.id.action_edit_system));
        view(R.id.action_edit_system).performClick();
        waitFor("the add-account screen", () -> destination() == R.id.loginAddSystemAccountFragment);
        type(R.id.username, "carol");
        type(R.id.password_new, "Carol#Wu85");
        type(R.id.password_confirm, "Carol#Wu85");
        view(R.id.btn_ok).performClick();
        waitFor("member info", () -> destination() == R.id.memberInfoFragment);
        // The row then shows the new username, and that username and password log in through the
        // session.
        waitForText(R.id.system_account, "carol");
        assertTrue(logIn("carol", "Carol#Wu85") instanceof Resource.Success);
    }

    @Test
    public void addSystemAccountChecks() {
        openMemberInfo("fb-carol", "Carol Wu");
        view(R.id.action_edit_system).performClick();
        waitFor("the add-account screen", () -> destination() == R.id.loginAddSystemAccountFragment);
        // The username belongs to another member, but the password mismatch is reported first,
        // without a request.
        type(R.id.username, "alice");
        type(R.id.password_new, "Carol#Wu85");
        type(R.id.password_confirm, "Carol#Wu86");
        view(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.error_new_password_mismatch), text(R.id.error));
        type(R.id.password_confirm, "Carol#Wu85");
        view(R.id.btn_ok).performClick();
        // Once the passwords match, the server refuses the taken name, and the member still has no
        // username.
        waitForText(R.id.error, "The username is already taken.");
        assertNull(server.user("fb-carol").username);
    }

    @Test
    public void linkFacebookThenUnlinkGoogle() {
        openMemberInfo("alice", "Alice Lin");
        // Setting the SDK's current access token beforehand gives the link button a Facebook
        // identity to send.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-alice", null));
        view(R.id.action_edit_fb).performClick();
        waitForText(R.id.system_fb, activity.getString(R.string.status_account_linked));
        assertEquals("fb-alice", server.user("alice").facebook);
        // Removing Google needs confirmation, which answerLatestDialog gives with the positive
        // button.
        view(R.id.action_edit_google).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitForText(R.id.system_google, activity.getString(R.string.status_no_google_account));
        // The newest profile POST holds only the removal's two fields, and the server no longer
        // has a Google link.
        assertEquals(Map.of("action", "acctdel", "t", "2"), lastPost("user/profile").form);
        assertNull(server.user("alice").google);
    }

    @Test
    public void onlyAccountStaysThenLinkGoogleAndUnlinkFacebook() {
        openMemberInfo("fb-carol", "Carol Wu");
        // With Facebook as the only linked account, its button refuses to unlink and shows a toast
        // instead of a dialog.
        view(R.id.action_edit_fb).performClick();
        assertEquals(activity.getString(R.string.msg_unbind_unavailable), ShadowToast.getTextOfLatestToast());
        // A cancelled Google sign-in links nothing.
        view(R.id.action_edit_google).performClick();
        // Google sign-in is started for a result. Answering RESULT_CANCELED and idling lets the
        // result be handled before the check that nothing was posted.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(lastPost("user/profile"));
        view(R.id.action_edit_google).performClick();
        signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The OK result carries the account under the "googleSignInAccount" extra.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", new GoogleSignInAccount("google-carol")));
        waitForText(R.id.system_google, activity.getString(R.string.status_account_linked));
        assertEquals("google-carol", server.user("fb-carol").google);
        // With two accounts the Facebook one may go, after confirmation.
        view(R.id.action_edit_fb).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitForText(R.id.system_fb, activity.getString(R.string.status_no_fb_account));
        // The server record found under the Google identity no longer has a Facebook link.
        assertNull(server.user("google-carol").facebook);
    }

    @Test
    public void linkRefusedOrCancelled() {
        openMemberInfo("alice", "Alice Lin");
        // This token is another member's Facebook identity, so the server refuses the link and the
        // app shows the server's message in an error dialog.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-carol", null));
        view(R.id.action_edit_fb).performClick();
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This Facebook sign-in belongs to another member.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The neutral button closes the error, and the Facebook row stays unlinked.
        answerLatestDialog(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(error.isShowing());
        assertEquals(activity.getString(R.string.status_no_fb_account), text(R.id.system_fb));
        view(R.id.action_edit_google).performClick();
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        // The newest profile POST is still the refused link's acctnew, so declining the Google
        // removal sent nothing, and Google stays linked.
        assertEquals("acctnew", lastPost("user/profile").get("action"));
        assertEquals("google-alice", server.user("alice").google);
    }

    @Test
    public void unlinkPromptClosesOnRotation() {
        openMemberInfo("alice", "Alice Lin");
        view(R.id.action_edit_google).performClick();
        // The idle lets the unlink prompt appear before the activity is recreated.
        idle();
        recreate();
        assertTrue(current() instanceof MemberInfoFragment);
        // Exactly one child fragment means no leftover dialog fragment was restored beside member
        // info.
        assertEquals(1, host().getChildFragmentManager().getFragments().size());
    }

    @Test
    public void failedUnlinkCanBeTriedAgain() {
        openMemberInfo("alice", "Alice Lin");
        // With the server's tokens cleared, the confirmed unlink request fails.
        server.tokens.clear();
        view(R.id.action_edit_google).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The hidden progress indicator marks the failed request as finished. The button must then
        // be enabled again, and the row must still show the account as linked.
        waitFor("the progress to end", () -> view(R.id.loading_edit_google).getVisibility() != View.VISIBLE);
        assertTrue(view(R.id.action_edit_google).isEnabled());
        assertEquals(activity.getString(R.string.status_account_linked), text(R.id.system_google));
    }

    @Test
    public void logOut() throws Exception {
        openMemberInfo("alice", "Alice Lin");
        // The view model is captured while member info is current, so its session can still be
        // used after logout leaves the screen.
        AccountViewModel account = ((MemberInfoFragment) current()).userViewModel;
        // Outstanding requests are awaited so that nothing still in flight from opening the screen
        // overlaps the logout.
        waitForRequests();
        view(R.id.action_logout).performClick();
        waitFor("the main screen", () -> destination() == R.id.mainFragment);
        // Logout removes the token key from the login store, and the main button returns to its
        // logged-out label.
        assertNull(loginStore().getString("token", null));
        waitForText(R.id.button21, activity.getString(R.string.main_button_21));

        // The next member, whose profile fetch fails, sees nothing of the previous member's profile.
        account.session.saveToken(server.tokenFor("bob"));
        server.stop();
        view(R.id.button21).performClick();
        waitFor("member info", () -> destination() == R.id.memberInfoFragment);
        // After the failed fetch settles, name and system account must be empty rather than
        // keeping the previous member's values.
        idle();
        assertEquals("", text(R.id.name));
        assertEquals("", text(R.id.system_account));
        // Restarts the stub server on the same port, so the address the app uses reaches a running
        // server again.
        server = StubServer.start(server.port);
    }
}
