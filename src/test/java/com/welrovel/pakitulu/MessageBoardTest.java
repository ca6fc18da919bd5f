/*
 * Drives the message board end to end against the stub server. The toolbar's message item opens a
 * RecyclerView whose first two positions are header rows (the second carries the new-message
 * button), followed by the member's messages from newest to oldest, so the item count is messages
 * + 2. Tests check the reply markers, the empty and failed states with retry, opening a reply's
 * page from an options dialog, and sending a message with a picked picture. The last test parses
 * message JSON through Message2 directly.
 */
package com.welrovel.pakitulu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.ui.BBSFragment;
import com.welrovel.pakitulu.ui.WebViewDialogFragment;
import com.welrovel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import app.model.Message2;
import json.JsonReader;

/** Issue 7: the message board (list, reading a reply, posting a message with a picture). */
public class MessageBoardTest extends AppTestBase {

    /** Taps the toolbar's message icon and waits for the board to show n messages. */
    private void openBoard(int messages) {
        shadowOf(activity).clickMenuItem(R.id.action_msg);
        // Polls until the id resolves to a RecyclerView, not the loading view, and its count
        // equals the messages plus the two header rows.
        waitFor(messages + " messages", () -> view(R.id.list) instanceof RecyclerView
                && ((RecyclerView) view(R.id.list)).getAdapter().getItemCount() == messages + 2);
    }

    private RecyclerView list() {
        RecyclerView list = view(R.id.list);
        // An explicit measure and layout at 1080 by 1920 makes the list bind holders for visible
        // positions before they are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The message row at the adapter position (2 = newest message). */
    private View row(int position) {
        // Throws NullPointerException when the position has no bound holder, for instance one
        // beyond the laid-out height.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsMyMessagesWithReplyMarkers() {
        storeToken(server.tokenFor("alice"));
        launch();
        openBoard(2);
        // When messages exist, header row 0 hides the new-message button and row 1 shows it.
        assertEquals(View.GONE, row(0).findViewById(R.id.btn_new).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.btn_new).getVisibility());
        View newest = row(2), older = row(3);
        assertEquals("Can I bring my child to the dance workshop?", text(newest, R.id.title));
        // The replied and unreplied markers switch between VISIBLE and INVISIBLE, never GONE, so
        // the row keeps its layout space.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.unreplied).getVisibility());
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.replied).getVisibility());
        assertEquals("When does the weaving class start?", text(older, R.id.title));
        assertEquals(View.VISIBLE, older.findViewById(R.id.replied).getVisibility());
        assertEquals(View.INVISIBLE, older.findViewById(R.id.unreplied).getVisibility());
    }

    @Test
    public void emptyBoardOffersNewMessageInTheIntro() {
        storeToken(server.tokenFor("fb-carol"));
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_msg);
        // Waits for bbsItems to be set rather than for a count, since an empty result leaves no
        // message rows to count; a single header row then carries the button.
        waitFor("the empty board", () -> current() instanceof BBSFragment && ((BBSFragment) current()).adapter.bbsItems != null);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.btn_new).getVisibility());
    }

    @Test
    public void retryAfterFailureReloads() {
        // An unknown token makes the load fail and show retry. Storing a valid token before retry
        // lets the reload list 2 messages, a count of 4.
        storeToken("expired-token");
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_msg);
        waitFor("the retry button", () -> view(R.id.retry) != null && view(R.id.retry).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.loading_fail), ((TextView) view(R.id.loading_msg)).getText().toString());
        storeToken(server.tokenFor("alice"));
        view(R.id.retry).performClick();
        waitFor("the messages", () -> ((RecyclerView) view(R.id.list)).getAdapter().getItemCount() == 4);
        assertEquals("Can I bring my child to the dance workshop?", text(row(2), R.id.title));
    }

    @Test
    public void viewReplyShowsTheThreadPage() {
        storeToken(server.tokenFor("alice"));
        // The first stub post is the older, replied message, shown at position 3.
        StubServer.Post replied = server.posts.get(0);
        launch();
        openBoard(2);
        row(3).performClick();
        idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = options.getListView();
        assertEquals(activity.getString(R.string.action_view_reply), items.getAdapter().getItem(0).toString());
        items.performItemClick(null, 0, 0);
        idle();
        // The reply page is a dialog fragment tagged "reply". Its URL is checked with startsWith
        // because the loaded URL may carry more after the page path.
        WebViewDialogFragment page = (WebViewDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reply");
        String url = server.url("page/msg/" + replied.id + ".html");
        waitFor("the reply page", () -> shadowOf(page.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith(url));
        // Opening the reply marks it read on the server.
        assertTrue(server.post(replied.id).replyRead);
        Dialog shown = page.getDialog();
        assertTrue(shown.isShowing());
        page.dismiss();
        idle();
        // After dismissal the board's detailResult LiveData must have no observers left.
        assertFalse(((BBSFragment) current()).viewModel.detailResult.hasObservers());
    }

    /** Opens the new-message screen from the board and fills it in. */
    private void writeMessage(String name, String message) {
        openBoard(2);
        // Row 1's button opens the new-message screen, and the idle lets navigation finish before
        // the fields are looked up.
        row(1).findViewById(R.id.btn_new).performClick();
        idle();
        ((EditText) view(R.id.name)).setText(name);
        ((EditText) view(R.id.msg)).setText(message);
    }

    @Test
    public void newMessageWithPictureIsSentAndListed() throws Exception {
        storeToken(server.tokenFor("alice"));
        launch();
        writeMessage("Alice L.", "Is there parking at the hall?");
        // These exact bytes are written to the cache file and later compared with the server's
        // stored attachment, so the upload must pass them through unchanged.
        byte[] picture = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F', 0, '\r', '\n', 1, (byte) 0xff, (byte) 0xd9};
        File file = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        view(R.id.pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picture button starts an ACTION_PICK activity; its result carries a file URI to the
        // cached file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        view(R.id.btn_ok).performClick();
        waitFor("the sent notice", () -> activity.getString(R.string.msg_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server already holds two posts, so index 2 is the new one.
        StubServer.Post sent = server.posts.get(2);
        assertEquals("Alice L.", sent.name);
        assertEquals("Is there parking at the hall?", sent.msg);
        assertArrayEquals(picture, sent.attachment.data);
        // A count of 5 is three messages plus two header rows, and the new message appears first,
        // at position 2.
        waitFor("the new message in the list", () -> view(R.id.list) instanceof RecyclerView
                && ((RecyclerView) view(R.id.list)).getAdapter().getItemCount() == 5);
        assertEquals("Is there parking at the hall?", text(row(2), R.id.title));
    }

    @Test
    public void refusedMessageShowsTheServersReason() {
        storeToken(server.tokenFor("alice"));
        launch();
        // An empty message is not refused on the device: the server's reason shows, the post count
        // stays 2, and the button is enabled again.
        writeMessage("Alice", "");
        view(R.id.btn_ok).performClick();
        TextView error = view(R.id.error);
        waitFor("the error text", () -> error.getText().length() > 0);
        assertEquals("The field \"msg\" is missing.", error.getText().toString());
        assertEquals(2, server.posts.size());
        assertTrue(view(R.id.btn_ok).isEnabled());
    }

    @Test
    public void messageAfterLogoutShowsNotSignedIn() {
        storeToken(server.tokenFor("alice"));
        launch();
        writeMessage("Alice", "Hello");
        // Clearing the stored token after the form opens makes the send show the not-logged-in
        // error, with the button enabled again.
        storeToken(null);
        view(R.id.btn_ok).performClick();
        idle();
        assertEquals(activity.getString(R.string.error_not_logged_in), ((TextView) view(R.id.error)).getText().toString());
        assertTrue(view(R.id.btn_ok).isEnabled());
    }

    /** msg/list's "replied" may be null, the reply text or a boolean; a negative id drops the row. */
    @Test
    public void replyMarkerReadsNullTextOrBoolean() throws Exception {
        // The arrays run in parallel: each JSON literal for "replied" and its expected flag. Reply
        // text counts as replied, while null and false do not. The unknown "x" key does not stop
        // parsing.
        String[] replied = {"null", "\"Next week.\"", "true", "false"};
        boolean[] expected = {false, true, true, false};
        for (int i = 0; i < replied.length; i++) {
            Message2 message = new Message2();
            assertTrue(message.parse(new JsonReader(new StringReader(
                    "{\"id\":4,\"datetime\":\"/Date(0)/\",\"msg\":\"Hi\",\"replied\":" + replied[i] + ",\"x\":1}"))));
            // The JSON literal is the assertion message, so a failure names the case that broke.
            assertEquals(replied[i], expected[i], message.replied);
            assertEquals("Hi", message.text);
        }
        // A negative id makes parse return false, so the row is dropped.
        assertFalse(new Message2().parse(new JsonReader(new StringReader("{\"id\":-1,\"msg\":\"Hi\"}"))));
    }
}
