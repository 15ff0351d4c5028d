/*
 * Exercises the notification flow for the "sales" user against a local backend whose
 * notification-list replies are JSON written by the test. setUp seeds four notifications, a
 * separate list for business 102 and a reply for read marks, then starts the backend. Each test
 * signs in, waits for the unread badge in the Sales screen's action bar, and opens
 * NotificationActivity from it. The tests check row text and colours, the screen each View_Num
 * opens, the read marks sent to pushNotif, the unread count kept in PreferenceHelper, the business
 * filter's request, the error view with retry, and the time checks of the mute popup.
 */
package com.dralatix.averoandroid.notification;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.sales.SalesData;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowLaborOvertimePopupActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications from sign-in: the badge on the Sales screen, the list, read marks, the screens a
 * notification opens and the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Backend path of the list reply. A second reply written under this path plus
     * "/businessNum=102" holds the list that choosingABusinessAsksForItsNotificationsOnly expects
     * for that business.
     */
    private static final String LIST = "mobilebackend/v4/sendNotifList";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path data;
    private StandInBackend backend;
    private SalesActivity sales;

    /**
     * Builds one notification object by plain concatenation with no escaping, so arguments must
     * not contain quotes. sentDate is written as the template ${today-N} with daysBack as N rather
     * than a fixed date. extra is appended raw, so it is either empty or starts with a comma.
     */
    private static String item(String num, String business, String title, String type, String desc, String view,
                               int daysBack, String historical, String extra) {
        return "{\"Notification_Num\":\"" + num + "\",\"Business_Num\":\"" + business + "\",\"Notif_Title\":\"" + title
                + "\",\"Notification_Type_Desc\":\"" + type + "\",\"Notification_Desc\":\"" + desc + "\",\"View_Num\":\"" + view
                + "\",\"is_historical\":\"" + historical + "\",\"sentDate\":\"${today-" + daysBack + "}\",\"time\":\"07:30 PM\"" + extra + "}";
    }

    /**
     * unread is the count the badge shows, passed as a string and independent of the number of
     * items; setUp gives "3" for four items, one of which is historical.
     */
    private static String list(String unread, String... items) {
        return "{\"response\":\"Success\",\"data\":{\"unread_notif\":\"" + unread + "\",\"main_notification_data\":["
                + String.join(",", items) + "]}}";
    }

    /**
     * Business 101, View_Num 2 with check 1042, two days back. It is row 0 and opens the check
     * detail screen.
     */
    private static final String PROMO = item("5001", "101", "Large Promo", "Large Promotion Insight",
            "Large promo on check 1042", "2", 2, "0", ",\"check_num\":\"1042\"");
    /**
     * Business 102, View_Num 14 with job_description Server. It opens the overtime popup with
     * those extras.
     */
    private static final String OVERTIME = item("5002", "102", "Overtime", "FOH Overtime Insight",
            "Overtime ahead for a Server", "14", 3, "0", ",\"job_description\":\"Server\"");
    /**
     * View_Num 9 with no extra fields; it opens RightNowActivity.
     */
    private static final String OVERSTAFFED = item("5003", "101", "Overstaffed", "FOH Overstaffed Insight",
            "Overstaffed at lunch", "9", 4, "0", "");
    /**
     * Historical ("1") and nine days back. Tapping it opens nothing and sends no read mark.
     */
    private static final String VOID = item("5004", "102", "Large Void", "Large Void Insight",
            "Large void on check 987", "2", 9, "1", ",\"check_num\":\"987\"");

    @Before
    public void setUp() throws Exception {
        // Clears the app state an earlier test may have left before this test's data is written.
        SalesData.resetAppState();
        // SalesData.write lays down the sales user's data. The notification replies are then added
        // on top, before the backend starts serving the folder.
        data = SalesData.write(folder.getRoot().toPath());
        AppRunner.writeJson(data, LIST, list("3", PROMO, OVERTIME, OVERSTAFFED, VOID));
        AppRunner.writeJson(data, LIST + "/businessNum=102", list("1", OVERTIME, VOID));
        // A reply to pushNotif, so every read mark the app sends gets a Success answer.
        AppRunner.writeJson(data, "mobilebackend/pushNotif", "{\"response\":\"Success\",\"result\":\"marked\"}");
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Signs in as "sales" (notifications on) and waits for the badge of the Sales screen. The
     * window is shown before the screen resumes, so the action bar (and its badge) exists before
     * the stand-in's fast reply comes back, as it does on a device.
     */
    private TextView signInAndWaitForTheBadge() {
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "sales", "sales123");
        sales = Robolectric.buildActivity(SalesActivity.class, AppRunner.nextIntent()).create().start().postCreate(null).visible().resume().get();
        // The counter sits in the action bar rather than the content view, so it is looked up from
        // the window's decor view.
        TextView counter = sales.getWindow().getDecorView().findViewById(R.id.counter);
        AppRunner.waitUntil("the badge count", () -> counter.getVisibility() == View.VISIBLE);
        return counter;
    }

    /**
     * The tapped view is the counter's parent layout, not the counter itself.
     */
    private View badge() {
        return (View) sales.getWindow().getDecorView().findViewById(R.id.counter).getParent();
    }

    /** Taps the badge and opens the notification list the app starts. */
    private NotificationActivity openList() {
        badge().performClick();
        // AppRunner.next is given the class expected to start next, here the notification list.
        NotificationActivity list = AppRunner.next(NotificationActivity.class);
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        // Rows exist only after the list reply has arrived and been bound, so the wait needs a
        // shown RecyclerView with at least one child.
        AppRunner.waitUntil("the list", () -> rows.isShown() && rows.getChildCount() > 0);
        return list;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no laid-out holder, and
     * this line would then throw.
     */
    private static View row(NotificationActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Read and unread rows are told apart by main_container's background colour; the cast expects
     * a plain ColorDrawable.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.main_container).getBackground()).getColor();
    }

    /**
     * Counts logged requests that contain part anywhere, so a short part such as "pushNotif"
     * matches every read mark.
     */
    private long requests(String part) {
        return backend.requests().stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void theBadgeOpensTheListAndAnOpenedNotificationStaysRead() {
        TextView counter = signInAndWaitForTheBadge();
        assertEquals("3", counter.getText().toString());
        // The fetch at sign-in asks for all businesses (empty businessNum) and is made exactly
        // once.
        assertEquals(1, requests("sendNotifList?businessNum=&userId=sales"));

        NotificationActivity list = openList();
        assertEquals("Notifications", list.getTitle().toString());
        // All four seeded items are listed, the historical one included.
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        View promo = row(list, 0);
        assertEquals("Large promo on check 1042", text(promo, R.id.title));
        assertTrue(text(promo, R.id.desc).startsWith("Demo Bistro, "));
        // The blue_list colour marks PROMO as unread before it is opened.
        assertEquals(list.getResources().getColor(R.color.blue_list), background(promo));

        promo.performClick();
        Intent check = AppRunner.nextIntent();
        assertEquals(TodaysCheckDetailActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("101", check.getStringExtra("Business"));
        // Opening PROMO stores its check number for the detail screen and lowers the stored unread
        // count from 3 to 2.
        assertEquals("1042", PreferenceHelper.getInstance().getCheckNum());
        assertEquals("2", PreferenceHelper.getInstance().getNotifCount());
        // The read mark is a pushNotif request that carries the notification number 5001 and the
        // user.
        AppRunner.waitUntil("the read mark", () -> requests("pushNotif?notifNum=5001&readByusr=sales") == 1);
        // A person looks at the opened check before going back; the read reply is handed over
        // meanwhile (a screen that finishes first makes Ion cancel it, and with it the kept-alive
        // socket the next request may already be using).
        long later = System.currentTimeMillis() + 300;
        AppRunner.waitUntil("a moment", () -> System.currentTimeMillis() > later);

        // Back from the list starts Sales afresh, with FLAG_ACTIVITY_CLEAR_TASK set, as the next
        // two lines check.
        list.onBackPressed();
        Intent back = AppRunner.nextIntent();
        assertEquals(SalesActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        NotificationActivity again = openList();
        // Three unfiltered fetches in all: at sign-in, for the first list, and for the reopened
        // list.
        AppRunner.waitUntil("the refetched list", () -> requests("sendNotifList?businessNum=&userId=sales") == 3);
        // The reply on disk is unchanged, yet once the refetched list is bound, row 0 turns white,
        // the read colour.
        AppRunner.waitUntil("the read row", () -> background(row(again, 0)) == again.getResources().getColor(R.color.white));
        assertEquals("2", PreferenceHelper.getInstance().getNotifCount());
    }

    /** A later fetch (the one the screen makes on resume) with nothing unread hides the badge. */
    @Test
    public void theBadgeHidesWhenNothingIsLeftUnread() throws Exception {
        signInAndWaitForTheBadge();
        // Writes a list with unread "0" before the next fetch, so that fetch sees nothing unread.
        AppRunner.writeJson(data, LIST, list("0", PROMO));
        // Calls the client directly, with the Sales screen as both context and callback, in place
        // of the fetch the screen makes on resume.
        NotificationClient.getNotificationList(sales, "", "sales", sales);
        AppRunner.waitUntil("the count of 0", () -> "0".equals(PreferenceHelper.getInstance().getNotifCount()));
        // The graph pages ask for the options menu, which rebuilds it, so the badge is looked up again.
        assertEquals(View.GONE, sales.getWindow().getDecorView().findViewById(R.id.counter).getVisibility());
    }

    @Test
    public void eachViewNumberOpensItsScreenAndHistoricalOnesOpenNothing() {
        signInAndWaitForTheBadge();
        NotificationActivity list = openList();

        // Row 1 is OVERTIME; its job_description and business go into the popup's extras.
        row(list, 1).performClick();
        Intent overtime = AppRunner.nextIntent();
        assertEquals(RightNowLaborOvertimePopupActivity.class.getName(), overtime.getComponent().getClassName());
        assertEquals("Server", overtime.getStringExtra("jobclass"));
        assertEquals("102", overtime.getStringExtra("Business"));

        // Row 2 is OVERSTAFFED, View_Num 9.
        row(list, 2).performClick();
        assertEquals(RightNowActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());

        row(list, 3).performClick();
        // Exactly two read marks, 5002 and 5003; tapping the historical row 5004 starts no
        // activity and sends no mark.
        AppRunner.waitUntil("the read marks", () -> requests("pushNotif") == 2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, requests("notifNum=5004"));
        // Three unread minus the two rows opened leaves "1".
        assertEquals("1", PreferenceHelper.getInstance().getNotifCount());
    }

    @Test
    public void choosingABusinessAsksForItsNotificationsOnly() {
        signInAndWaitForTheBadge();
        NotificationActivity list = openList();
        Spinner businesses = list.findViewById(R.id.business_spinner);
        assertEquals("All Businesses", businesses.getSelectedItem());
        // Index 0 is "All Businesses"; choosing index 2 must lead to the request for
        // businessNum=102 and nothing wider.
        businesses.setSelection(2);
        AppRunner.waitUntil("the request for 102", () -> requests("sendNotifList?businessNum=102&userId=sales") == 1);
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        // The business-102 reply holds two items, OVERTIME first.
        AppRunner.waitUntil("two rows", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Overtime ahead for a Server", text(row(list, 0), R.id.title));
    }

    @Test
    public void anErrorReplyShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        signInAndWaitForTheBadge();
        // An Error reply's result text is shown in error_message with a period appended.
        AppRunner.writeJson(data, LIST, "{\"response\":\"Error\",\"result\":\"Server busy\"}");
        badge().performClick();
        Activity list = AppRunner.next(NotificationActivity.class);
        View error = list.findViewById(R.id.error_container);
        AppRunner.waitUntil("the error view", error::isShown);
        assertEquals("Server busy.", ((TextView) list.findViewById(R.id.error_message)).getText().toString());

        // The retry reply has two items, unlike the four listed at sign-in, so the count proves it
        // came from the new reply.
        AppRunner.writeJson(data, LIST, list("3", PROMO, OVERTIME));
        list.findViewById(R.id.btn_retry).performClick();
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        AppRunner.waitUntil("the list", () -> rows.isShown() && rows.getAdapter().getItemCount() == 2);
        assertFalse(error.isShown());
    }

    /** Mute flips the stored flag and opens the popup, whose Save wants two different times. */
    @Test
    public void muteOpensThePopupWhoseSaveChecksTheTimes() {
        signInAndWaitForTheBadge();
        NotificationActivity list = openList();
        // The mute flag reads true for this user before the menu item flips it to false.
        assertTrue(PreferenceHelper.getInstance().getMuteFlag());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.mute));
        assertFalse(PreferenceHelper.getInstance().getMuteFlag());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        View layout = popup.getContentView();
        // With no time picked, start and end are equal and Save refuses with "Cannot be Same".
        // Once only the start is set, the end counts as empty.
        layout.findViewById(R.id.btn_save).performClick();
        assertEquals("Startdate and Enddate Cannot be Same", ShadowToast.getTextOfLatestToast());
        pickTime(layout, R.id.start_date, 9, 5);
        layout.findViewById(R.id.btn_save).performClick();
        assertEquals("Startdate and Enddate Cannot be Empty", ShadowToast.getTextOfLatestToast());
        pickTime(layout, R.id.end_date, 17, 30);
        // A time of 9:05 shows as zero-padded 24-hour text, "09:05".
        assertEquals("09:05", ((Button) layout.findViewById(R.id.start_date)).getText().toString());
        layout.findViewById(R.id.btn_save).performClick();
        // With two different times, Save shows the muted toast and closes the popup.
        assertEquals("Notifications are muted", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }

    /** Taps a time button of the mute popup and sets the picker it opens. */
    private static void pickTime(View layout, int button, int hour, int minute) {
        layout.findViewById(button).performClick();
        // Idling the main looper lets the tapped button's dialog show before getLatestDialog reads
        // it. The second idle runs the time-set callback that writes the button text.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
