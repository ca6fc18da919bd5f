/*
 * Drives the news, events, resources, speak and about screens against the stub server and checks
 * what the rows show and which requests reach the server. Lists are read by forcing a layout,
 * because a RecyclerView only has child rows after it is laid out. Detail pages are checked
 * through the WebView's last loaded URL. The share intent is read back from the chooser model that
 * the toolbar's share item uses. Tests that stop the server start it again on the same port, so
 * URLs built before and after the restart match.
 */
package com.welrovel.pakitulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** News list and detail, events, resources, speak articles and about (issue 5). */
public class NewsTest extends AppTestBase {

    /**
     * Titles of the stub server's four news items. The list's default order is HARVEST, OFFICE,
     * RELAY, CAFE, and sorting by title puts CAFE first.
     */
    private static final String HARVEST = "Harvest festival dates announced", OFFICE = "Office closed on Friday",
            RELAY = "Relay race results", CAFE = "Café opens in the old school – ceramics on show";

    /** Lets the window lay out (spinners report their selection then), then waits for the condition. */
    private void frame(String what, java.util.function.BooleanSupplier condition) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(what, condition);
    }

    /**
     * Measures and lays out the list at 480x4000 so its adapter binds rows. Only rows attached by
     * that layout are returned, so rows that do not fit in 4000 px would be missing.
     */
    private List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            l.add(list.getChildAt(i));
        return l;
    }

    /**
     * Every row must hold a TextView with the given id; a row without one fails with a
     * NullPointerException.
     */
    private List<String> texts(RecyclerView list, int id) {
        List<String> l = new ArrayList<>();
        for (View v : rows(list))
            l.add(((TextView) v.findViewById(id)).getText().toString());
        return l;
    }

    /**
     * The wait only ends once the adapter holds at least one row, so this helper cannot open a
     * screen whose list stays empty.
     */
    private RecyclerView open(int button) {
        view(button).performClick();
        idle();
        RecyclerView list = view(R.id.list);
        waitFor("the list rows", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private Toolbar toolbar() {
        return view(R.id.toolbar);
    }

    /** The intent the toolbar's share item hands to the chosen app (ShareActionProvider keeps it in its model). */
    private Intent shareIntent() throws Exception {
        // ActivityChooserModel is not public, so it is reached by reflection. Its static
        // get(context, history file) returns the model kept for that file, which is the one a
        // ShareActionProvider with the default history file uses. getIntent returns the intent
        // last handed to it.
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        Method get = model.getMethod("get", android.content.Context.class, String.class), intent = model.getMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        return (Intent) intent.invoke(get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
    }

    private String loadedPage() {
        WebView web = view(R.id.webview);
        // A URL is present only once the detail screen has called loadUrl. The idle that follows
        // lets any later load run, and the URL returned is the one loaded last.
        waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    private void assertShared(String title, String link) throws Exception {
        // The share item must be in the toolbar menu before its intent is read.
        assertNotNull(toolbar().getMenu().findItem(R.id.action_share));
        Intent share = shareIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(title, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void restartServer() throws Exception {
        // The same port keeps earlier server.url(...) values and the app's configured base address
        // pointing at the new server.
        server = StubServer.start(server.port);
    }

    private String label() {
        return ((TextView) view(R.id.loading_msg)).getText().toString();
    }

    @Test
    public void newsListFiltersByCategoryAndSubcategory() {
        launch();
        RecyclerView list = open(R.id.button00);
        assertEquals(List.of(HARVEST, OFFICE, RELAY, CAFE), texts(list, R.id.title));
        StubServer.Item harvest = server.news.get(0);
        View row = rows(list).get(0);
        // The date is shown in the default locale's short date format, taken from the item's date
        // in milliseconds. The attachment and view counts that follow come from the first stub
        // item.
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(harvest.date)),
                ((TextView) row.findViewById(R.id.create_time)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.attachments)).getText().toString());
        assertEquals("12", ((TextView) row.findViewById(R.id.views)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        waitFor("the thumbnail", () -> thumbnail.getDrawable() != null);

        Spinner cat = view(R.id.cat), subcat = view(R.id.subcat);
        // Each spinner must hold 4 entries before it can be used. Position 1 of the category
        // spinner is Culture and position 2 of the subcategory spinner is East.
        waitFor("the categories", () -> cat.getCount() == 4 && subcat.getCount() == 4);
        assertEquals("Culture", cat.getItemAtPosition(1).toString());
        assertEquals("East", subcat.getItemAtPosition(2).toString());
        cat.setSelection(1);
        // A category choice sends a new list request, and 2 of the 4 items come back.
        frame("culture news", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of(HARVEST, CAFE), texts(list, R.id.title));
        subcat.setSelection(2);
        frame("culture news in the east", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of(HARVEST), texts(list, R.id.title));
        // The request carries the lower-case keys, not the labels shown in the spinners.
        StubServer.Req q = server.lastRequest("news/list");
        assertEquals("culture", q.get("c"));
        assertEquals("east", q.get("s"));
    }

    @Test
    public void sortMenuOrdersByDateTitleAndViews() {
        launch();
        RecyclerView list = open(R.id.button00);
        // Sorting is checked without any wait, so it reorders the rows already loaded and does not
        // send a request.
        toolbar().getMenu().performIdentifierAction(R.id.ic_action_sort_title, 0);
        assertEquals(List.of(CAFE, HARVEST, OFFICE, RELAY), texts(list, R.id.title));
        toolbar().getMenu().performIdentifierAction(R.id.ic_action_sort_view, 0);
        assertEquals(List.of(OFFICE, HARVEST, RELAY, CAFE), texts(list, R.id.title));
        toolbar().getMenu().performIdentifierAction(R.id.ic_action_sort_date, 0);
        assertEquals(List.of(HARVEST, OFFICE, RELAY, CAFE), texts(list, R.id.title));
        // The chosen order also applies to the next result.
        toolbar().getMenu().performIdentifierAction(R.id.ic_action_sort_title, 0);
        Spinner cat = view(R.id.cat);
        waitFor("the categories", () -> cat.getCount() == 4);
        cat.setSelection(1);
        frame("culture news", () -> list.getAdapter().getItemCount() == 2);
        // In date order these two would read HARVEST, CAFE (as in the category test), so the title
        // order chosen earlier was kept for the new result.
        assertEquals(List.of(CAFE, HARVEST), texts(list, R.id.title));
    }

    @Test
    public void searchKeywordFiltersAndAnEmptyResultSaysSoOnce() {
        launch();
        RecyclerView list = open(R.id.button00);
        SearchView search = (SearchView) toolbar().getMenu().findItem(R.id.app_bar_search).getActionView();
        // Submitting the query sends it as k. No title contains "coastal", so the stub server
        // decides that only RELAY matches.
        search.setQuery("coastal", true);
        waitFor("the search result", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of(RELAY), texts(list, R.id.title));
        assertEquals("coastal", server.lastRequest("news/list").get("k"));
        search.setQuery("volcano", true);
        waitFor("the empty result", () -> list.getAdapter().getItemCount() == 0);
        // The count covers the whole test: the first search, which found a row, showed no toast,
        // and the empty result showed exactly one.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.msg_no_result), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsRowOpensItsDetailAndShareCarriesTitleAndLink() throws Exception {
        launch();
        RecyclerView list = open(R.id.button00);
        // Row 2 in date order is RELAY. Its detail URL is built from its id 1003, and the page
        // query res=1&hl=en is added.
        rows(list).get(2).performClick();
        idle();
        String page = server.url("page/news/1003.html?res=1&hl=en");
        assertEquals(page, loadedPage());
        assertShared(RELAY, page);
    }

    @Test
    public void failedNewsListReloadsOnRetry() throws Exception {
        // The server is stopped before launch, so the very first list request fails and the screen
        // shows loading_fail.
        server.stop();
        launch();
        view(R.id.button00).performClick();
        waitFor("the failure", () -> activity.getString(R.string.loading_fail).equals(label()));
        restartServer();
        view(R.id.retry).performClick();
        RecyclerView list = view(R.id.list);
        waitFor("the list rows", () -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void eventsShowNewestFirstAndOpenTheirDetail() {
        launch();
        RecyclerView list = open(R.id.button01);
        assertEquals(List.of("Market day", "Evening dance workshop"), texts(list, R.id.title));
        // Events are the news list requested with c=event.
        assertEquals("event", server.lastRequest("news/list").get("c"));
        rows(list).get(1).performClick();
        idle();
        assertEquals(server.url("page/news/2001.html?res=1&hl=en"), loadedPage());
    }

    @Test
    public void resourcesOpenTheLearningSiteAndTheSpeakList() {
        launch();
        view(R.id.button20).performClick();
        idle();
        view(R.id.btn_lang_learn).performClick();
        // The learning button leaves the app: it starts an external VIEW activity instead of
        // opening a screen.
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://web.klokah.tw/", site.getDataString());
        RecyclerView list = open(R.id.btn_lang_speak);
        assertEquals(List.of("Words of the week: the sea", "Greetings for elders"), texts(list, R.id.title));
    }

    @Test
    public void speakListRetriesAfterFailureAndOpensSharedDetail() throws Exception {
        launch();
        view(R.id.button20).performClick();
        idle();
        // The server is stopped only after the resources screen is shown, so it is the speak list
        // request that fails.
        server.stop();
        view(R.id.btn_lang_speak).performClick();
        waitFor("the failure", () -> activity.getString(R.string.loading_fail).equals(label()));
        assertEquals(View.VISIBLE, view(R.id.retry).getVisibility());
        restartServer();
        view(R.id.retry).performClick();
        RecyclerView list = view(R.id.list);
        waitFor("the list rows", () -> list.getAdapter().getItemCount() == 2);
        rows(list).get(1).performClick();
        idle();
        // Speak details use the page/speak path, while news and events use page/news.
        String page = server.url("page/speak/3002.html?res=1&hl=en");
        assertEquals(page, loadedPage());
        assertShared("Greetings for elders", page);
    }

    @Test
    public void aboutShowsSectionsAndLinkRowsOpenTheirUrl() {
        launch();
        view(R.id.button11).performClick();
        idle();
        RecyclerView about = view(R.id.list);
        // Section headings and link rows share one list and one content field. Row 8 is the
        // Website link.
        assertEquals(List.of("About us", "Rules and regulations", "Directions", "Organisation", "Introduction",
                "Our mission", "Related links", "Fan page", "Website", "Council"), texts(about, R.id.content));
        rows(about).get(8).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://agency.example/", link.getDataString());
    }
}
