/*
 * Drives MainActivity's class screens against the stub server: the list with its server-side
 * year/semester filter and local category filter, the month calendar, the class detail with
 * sign-up, cancel and share, the member's own classes and the class history. rows lays the
 * RecyclerView out at a fixed size and reads one text view per bound row; tests poll with waitFor
 * until those rows equal an expected list, since replies land on the HTTP worker. The calendar
 * helpers turn draw positions into day numbers and day numbers into touch positions on one
 * seven-by-seven grid. Expected values are read back from the server's own courses and users.
 */
package com.welrovel.pakitulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.welrovel.helper.ui.CalendarView;
import com.welrovel.pakitulu.ui.ClassDetailFragment;
import com.welrovel.pakitulu.ui.ClassFragment;
import com.welrovel.pakitulu.ui.ClassHistoryFragment;
import com.welrovel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class ClassesTest extends AppTestBase {

    /** The text of view id in each laid-out row of the list. */
    private List<String> rows(int id) {
        RecyclerView list = view(R.id.list);
        // An exact 480 by 4000 pixel measure and layout makes the list bind as many rows as fit,
        // which covers the six-row lists here; rows past that height would not appear.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> l = new ArrayList<>();
        // Children are read in layout order, so the list's order is kept; every row must hold a
        // TextView with the given id.
        for (int i = 0; i < list.getChildCount(); i++)
            l.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return l;
    }

    private void waitForRows(String what, List<String> titles) {
        // List equality, so both order and count must match before the wait ends.
        waitFor(what + " " + titles, () -> rows(R.id.title).equals(titles));
    }

    private void launchAs(String login) {
        // A null login leaves no token stored and the app runs signed out.
        if (login != null)
            storeToken(server.tokenFor(login));
        launch();
    }

    private void openClasses(String login) {
        launchAs(login);
        ((Button) view(R.id.button10)).performClick();
        // The filter options arrive on their own request; their spinner then asks for the list again.
        waitFor("the year/semester filter", () -> ((Spinner) view(R.id.year_semester_spinner)).getCount() > 1);
        // Waits for both the filter entries and six rows, so the list request the spinner triggers
        // has also been answered.
        waitFor("the class list", () -> rows(R.id.title).size() == 6);
    }

    private void menu(int id) {
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // idle lets the menu action's posted work run before the caller checks.
        idle();
    }

    private void select(Spinner spinner, String label) {
        // The search runs inside waitFor because entries can still be arriving; it selects the
        // first entry whose text matches and stops there.
        waitFor("spinner entry " + label, () -> {
            for (int i = 0; i < spinner.getCount(); i++)
                if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                    spinner.setSelection(i);
                    return true;
                }
            return false;
        });
        idle();
    }

    private void tapRow(String title) {
        RecyclerView list = view(R.id.list);
        // A title not among the laid-out rows gives index -1 and a null child, so the click fails
        // the test.
        int i = rows(R.id.title).indexOf(title);
        list.getChildAt(i).performClick();
        idle();
    }

    private boolean menuVisible(int id) {
        return ((Toolbar) view(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    @Test
    public void listFiltersByYearSemesterOnTheServerAndByCategoryHere() {
        openClasses(null);
        // Index 2 is the third row; each column is read by its own rows call on the same layout.
        List<String> first = Arrays.asList(rows(R.id.id).get(2), rows(R.id.cat).get(2), rows(R.id.title).get(2),
                rows(R.id.addr).get(2), rows(R.id.speaker).get(2));
        assertEquals(Arrays.asList("101", "Language", "Language for beginners", "Community hall", "Panay Kacaw"), first);
        List<Long> dates = server.course("101").dates;
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        // The time column shows the first and third of the course's dates in the default locale's
        // short format, joined by " ~ ".
        assertEquals(format.format(dates.get(0)) + " ~ " + format.format(dates.get(2)), rows(R.id.time).get(2));

        select(view(R.id.year_semester_spinner), "2025 yearSpring");
        waitForRows("2025 spring", Arrays.asList("Language for beginners", "Weaving basics", "Songs of the harvest"));
        // lastRequest reads the list request the spinner change caused; its query carries the
        // year/semester choice as yid and sid.
        StubServer.Req req = server.lastRequest("class/list");
        assertEquals("2", req.query.get("yid"));
        assertEquals("1", req.query.get("sid"));

        // Choosing a category narrows the three rows already shown; the "all" entry's label is the
        // app's own string.
        select(view(R.id.category_spinner), "Weaving");
        waitForRows("weaving", Arrays.asList("Weaving basics"));
        select(view(R.id.category_spinner), activity.getString(R.string.action_all_category));
        waitForRows("all categories", Arrays.asList("Language for beginners", "Weaving basics", "Songs of the harvest"));
    }

    @Test
    public void listRetryReloadsAfterAFailure() throws Exception {
        // Stopping the server before launch makes the first list request fail, so the list helper
        // shows its retry button.
        server.stop();
        launchAs(null);
        ((Button) view(R.id.button10)).performClick();
        waitFor("the retry button", () -> current() instanceof ClassFragment
                && ((ClassFragment) current()).listHelper.button.isShown());
        // Restarted on the stopped server's port, so the URL the app already holds reaches it
        // again.
        server = StubServer.start(server.port);
        ((ClassFragment) current()).listHelper.button.performClick();
        waitFor("the class list", () -> rows(R.id.title).size() == 6);
        select(view(R.id.year_semester_spinner), "2024 yearAutumn");
        waitForRows("2024 autumn", Arrays.asList("Storytelling", "Drum ensemble"));
    }

    /** Days of the shown month that carry a marker, read from what the calendar draws. */
    private TreeSet<Integer> markedDays(CalendarView cal) {
        TreeSet<Integer> days = new TreeSet<>();
        // One seventh of the bounds per column and per row; row 0 holds the weekday names, so day
        // rows start at row 1.
        float dayW = cal.bounds.width() / 7, dayH = cal.bounds.height() / 7;
        // The bitmap only backs the canvas; positions come from cal.bounds, not from its 400 by
        // 400 size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                // Every drawBitmap call of this form counts as one marker: row minus the header
                // row, times seven, plus the column gives the cell, and removing firstDayOffset
                // turns the cell into a day. Example: offset 3 and a marker at row 2, column 5
                // give cell 12, so day 10.
                days.add(((int) (dst.top / dayH) - 1) * 7 + (int) (dst.left / dayW) - cal.firstDayOffset + 1);
            }
        };
        cal.dispatchDraw(canvas);
        return days;
    }

    /** Days of year/month on which a class meets, from the server's own data. */
    private TreeSet<Integer> classDays(int year, int month) {
        TreeSet<Integer> days = new TreeSet<>();
        // Default time zone; Calendar.MONTH is 0-based, so 1 is added to compare with a 1-based
        // month as getMonth gives it.
        Calendar c = Calendar.getInstance();
        for (StubServer.Course course : server.courses)
            for (long d : course.dates) {
                c.setTimeInMillis(d);
                if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month)
                    days.add(c.get(Calendar.DAY_OF_MONTH));
            }
        return days;
    }

    /** Taps the calendar where dispatchDraw draws the day's number. */
    private void tapDay(CalendarView cal, int day) {
        float dayW = cal.bounds.width() / 7, dayH = cal.bounds.height() / 7;
        // The inverse of markedDays: offset plus day minus one is the cell, and the touch lands
        // mid-cell one row below the header. Example: offset 3 and day 10 give cell 12, so x is
        // 5.5 column widths and y is 2.5 row heights.
        int cell = cal.firstDayOffset + day - 1;
        float x = (cell % 7 + 0.5f) * dayW, y = (cell / 7 + 1.5f) * dayH;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make one tap.
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void calendarStepsMonthsMarksClassDaysAndListsTheClassesOfATappedDay() {
        openClasses(null);
        menu(R.id.action_cal);
        CalendarView cal = view(R.id.cal);
        // bounds width stays 0 until the calendar is laid out, and every position helper divides
        // by it.
        waitFor("the calendar laid out", () -> cal.isShown() && cal.bounds.width() > 0);
        assertFalse(view(R.id.year_semester_spinner).isShown());

        // Class 101 meets in 10 days and class 102 runs from 4 to 11 days ahead: both cover that day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        // Months are compared as year times 12 plus month, with Calendar.MONTH shifted to 1-based;
        // next is clicked only while the calendar is behind, so the loop can cross a year end and
        // runs zero times when the target month is already shown.
        while (cal.getYear() * 12 + cal.getMonth() < day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH) + 1) {
            view(R.id.btn_month_next).performClick();
        }
        idle();
        assertEquals(day.get(Calendar.MONTH) + 1, cal.getMonth());
        TreeSet<Integer> expected = classDays(cal.getYear(), cal.getMonth());
        // Guards the test's own premise: the target day must be a class day in the server data.
        assertTrue(expected.contains(day.get(Calendar.DAY_OF_MONTH)));
        // Polls until the drawn marker set equals the server's set exactly, neither more nor fewer
        // days.
        waitFor("the class days marked", () -> expected.equals(markedDays(cal)));

        tapDay(cal, day.get(Calendar.DAY_OF_MONTH));
        assertEquals(Arrays.asList("Language for beginners", "Weaving basics"), rows(R.id.title));

        // A step back and forth again shows the other month's markers and classes.
        view(R.id.btn_month_prev).performClick();
        view(R.id.btn_month_next).performClick();
        view(R.id.btn_month_next).performClick();
        idle();
        waitFor("the next month's class days marked", () -> classDays(cal.getYear(), cal.getMonth()).equals(markedDays(cal)));

        // Switching back to the list shows the filter again and the full six rows.
        menu(R.id.action_list);
        assertTrue(view(R.id.year_semester_spinner).isShown());
        waitFor("the whole list again", () -> rows(R.id.title).size() == 6);
    }

    @Test
    public void monthChangeFromTheLastDayOfALongMonthLandsOnTheMonthAsked() {
        openClasses(null);
        menu(R.id.action_cal);
        CalendarView cal = view(R.id.cal);
        // Each case first puts cal.calendar on a day the target month lacks; the step must land on
        // the month asked, not spill into the one after, and comparing year times 12 plus month
        // also catches a wrong year.
        cal.calendar.set(2025, Calendar.JANUARY, 31);
        view(R.id.btn_month_next).performClick();
        assertEquals(2025 * 12 + 2, cal.getYear() * 12 + cal.getMonth());
        cal.calendar.set(2025, Calendar.MARCH, 31);
        view(R.id.btn_month_prev).performClick();
        assertEquals(2025 * 12 + 2, cal.getYear() * 12 + cal.getMonth());
        cal.calendar.set(2025, Calendar.MARCH, 31);
        cal.setMonth(4);
        assertEquals(2025 * 12 + 4, cal.getYear() * 12 + cal.getMonth());
        // A leap day moved into a year without one must stay in that month.
        cal.calendar.set(2024, Calendar.FEBRUARY, 29);
        cal.setYear(2025);
        assertEquals(2025 * 12 + 2, cal.getYear() * 12 + cal.getMonth());
    }

    @Test
    public void calendarWeeksStartOnTheLocalesFirstDayUnderTheMatchingNames() {
        Locale locale = Locale.getDefault();
        // The default locale is switched and restored in finally, so later tests see the original.
        Locale.setDefault(Locale.GERMANY);
        try {
            CalendarView cal = new CalendarView(ApplicationProvider.getApplicationContext(), null);
            cal.layout(0, 0, 490, 490);
            // 1 June 2025 is a Sunday: it must stand in the column headed by Sunday's name.
            cal.setYearMonth(2025, 6);
            Map<String, Integer> columns = new HashMap<>();
            float dayW = cal.bounds.width() / 7;
            // Records the column of each text drawn with the weekday or day paint; putIfAbsent
            // keeps the first place a text appears.
            cal.dispatchDraw(new Canvas(Bitmap.createBitmap(490, 490, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    if (paint == cal.weekdayPaint || paint == cal.dayPaint)
                        columns.putIfAbsent(text, (int) (x / dayW));
                }
            });
            // weekdayNames is indexed by the Calendar day constants, so the Sunday header and the
            // day "1" must share a column even though this locale starts weeks on Monday.
            assertEquals(columns.get(cal.weekdayNames[Calendar.SUNDAY]), columns.get("1"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calendarWiderThanTallDrawsItsGridOverTheDayCells() {
        CalendarView cal = new CalendarView(ApplicationProvider.getApplicationContext(), null);
        cal.layout(0, 0, 700, 490);
        Bitmap shot = Bitmap.createBitmap(700, 490, Bitmap.Config.ARGB_8888);
        cal.draw(new Canvas(shot));
        // The band behind the weekday names spans the day cells, which are centred in the view.
        int y = (int) (cal.bounds.height() / 7 * 0.8f);
        // 5 px left of the day grid lies outside the band and stays transparent, while 5 px inside
        // its right edge is painted; the grid's left edge must sit at least 5 px in for the read.
        assertEquals(0, Color.alpha(shot.getPixel(cal.dayGrid.getLeft() - 5, y)));
        assertEquals(255, Color.alpha(shot.getPixel(cal.dayGrid.getRight() - 5, y)));
    }

    private ClassDetailFragment openDetail(String title) {
        tapRow(title);
        // shareContent marks the detail as loaded; the extra idle runs what loading posted.
        waitFor("the class detail", () -> current() instanceof ClassDetailFragment
                && ((ClassDetailFragment) current()).shareContent != null);
        idle();
        return (ClassDetailFragment) current();
    }

    @Test
    public void detailSignsUpAndCancelsAsTheServerAnswers() {
        openClasses("alice");
        openDetail("Weaving basics");
        WebView web = view(R.id.webview);
        // The query string is stripped before comparing, so only the page path must match.
        assertEquals(server.url("page/class/102.html"), shadowOf(web).getLastLoadedUrl().replaceAll("\\?.*", ""));
        Button signup = view(R.id.btn_signup);
        waitFor("the sign-up button", signup::isShown);
        assertFalse(menuVisible(R.id.action_cancel));

        signup.performClick();
        waitFor("signed up", () -> !signup.isShown());
        // Checked on the server's record, not only on the screen.
        assertTrue(server.user("alice").signups.containsKey("102"));
        assertTrue(menuVisible(R.id.action_cancel));

        menu(R.id.action_cancel);
        waitFor("cancelled", signup::isShown);
        assertFalse(server.user("alice").signups.containsKey("102"));
        assertFalse(menuVisible(R.id.action_cancel));
    }

    @Test
    public void shareSendsTheClassPage() {
        // A fake activity registered for text/plain ACTION_SEND gives the share submenu an entry
        // to choose.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.share";
        app.activityInfo.name = "com.example.share.Send";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.share";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        openClasses(null);
        openDetail("Weaving basics");
        Menu menu = ((Toolbar) view(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_share, 0);
        idle();
        // Opening the share item fills its submenu; item 0 is the registered target.
        MenuItem target = menu.findItem(R.id.action_share).getSubMenu().getItem(0);
        menu.findItem(R.id.action_share).getSubMenu().performIdentifierAction(target.getItemId(), 0);
        idle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Weaving basics", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(server.url("page/class/102.html"), sent.getStringExtra(Intent.EXTRA_TEXT).replaceAll("\\?.*", ""));
    }

    @Test
    public void finishedClassCannotBeCancelled() {
        openClasses("alice");
        openDetail("Drum ensemble");
        // A finished class the member signed up to shows no sign-up button but still offers
        // cancel; cancelling is refused with a dialog and the signup stays on the server.
        assertFalse(view(R.id.btn_signup).isShown());
        assertTrue(menuVisible(R.id.action_cancel));
        menu(R.id.action_cancel);
        assertEquals(activity.getString(R.string.msg_class_cancel_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.user("alice").signups.containsKey("90"));
        // After recreation the refusal dialog is still the latest and carries the same message.
        recreate();
        assertEquals(activity.getString(R.string.msg_class_cancel_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pickNeedsLoginFromTheClassMenu() {
        openClasses(null);
        menu(R.id.action_class_pick);
        assertEquals(activity.getString(R.string.msg_login_first), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof ClassFragment);
    }

    @Test
    public void pickListsMyOpenClassesAndOpensOne() {
        openClasses("alice");
        menu(R.id.action_class_pick);
        // Alice signed up to 90, 91 (finished) and 101.
        waitForRows("my classes", Arrays.asList("Language for beginners"));
        // The pick list is requested with signup set to "1".
        assertEquals("1", server.lastRequest("class/list").query.get("signup"));
        openDetail("Language for beginners");
        assertEquals("101", ((ClassDetailFragment) current()).requireArguments().getString("id"));
        assertTrue(menuVisible(R.id.action_cancel));
    }

    private void openMemberInfo() {
        launchAs("alice");
        ((Button) view(R.id.button21)).performClick();
        idle();
        // view returns null until the member info layout is in place, hence the null check before
        // isShown.
        waitFor("member info", () -> view(R.id.btn_history) != null && view(R.id.btn_history).isShown());
    }

    @Test
    public void memberInfoClassesButtonOpensThePick() {
        openMemberInfo();
        view(R.id.btn_classes).performClick();
        waitForRows("my classes", Arrays.asList("Language for beginners"));
    }

    @Test
    public void historyShowsCreditsAndGradesAndRetriesAfterAFailure() {
        openMemberInfo();
        // The server forgets the session: the history fails, and retry reloads once it is back.
        String token = ApplicationProvider.getApplicationContext().getSharedPreferences("login", 0).getString("token", null);
        // Removing the token from the server's map makes it refuse the session; the same user
        // object is put back before the retry.
        StubServer.User alice = server.tokens.remove(token);
        view(R.id.btn_history).performClick();
        waitFor("the retry button", () -> current() instanceof ClassHistoryFragment
                && ((ClassHistoryFragment) current()).listHelper.button.isShown());
        Button retry = ((ClassHistoryFragment) current()).listHelper.button;
        server.tokens.put(token, alice);
        retry.performClick();
        waitForRows("history", Arrays.asList("Drum ensemble", "Storytelling"));
        // Credits and grades are read per row, in the same order as the titles.
        assertEquals(Arrays.asList("2", "3"), rows(R.id.credits));
        assertEquals(Arrays.asList("A+", "C-"), rows(R.id.score));
    }
}
