package com.dralatix.averoandroid.groups;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.groups.GroupsGraph0SubFilterActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import static com.dralatix.averoandroid.groups.GroupsRun.page;
import static com.dralatix.averoandroid.groups.GroupsRun.pick;
import static com.dralatix.averoandroid.groups.GroupsRun.rows;
import static com.dralatix.averoandroid.groups.GroupsRun.shownPage;
import static com.dralatix.averoandroid.groups.GroupsRun.text;
import static com.dralatix.averoandroid.groups.GroupsRun.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group Right Now page, the first page of Groups for a user who also has Right Now. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupRightNowTest {

    /**
     * Directory of the JSON replies the backend serves. countdownRefreshes rewrites a file after
     * the backend started and expects the next request to return the new content.
     */
    private Path data;
    private StandInBackend backend;
    /**
     * Set by openGroups; revenueCenterFilter needs the controller to pause and resume the activity
     * after a filter change.
     */
    private ActivityController<GroupsActivity> groups;

    @Before
    public void setUp() throws Exception {
        // Runs before any file is written or the backend started, so each test begins from
        // GroupsRun's reset state.
        GroupsRun.resetState();
        data = GroupsRun.data("demo");
        AppRunner.writeJson(data, GroupsRun.GROUPS_PATH, GroupsRun.groupSrv());
        AppRunner.writeJson(data, GroupsRun.RIGHT_NOW_PATH, rightNow());
        // Started only after both replies are on disk, so the first requests already find them.
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next setUp can start its own backend.
        backend.stop();
    }

    /**
     * Open and closed sales: 101 open 100 + closed 300, 102 open 200 + closed 500. Labor 101: FOH
     * 40 + BOH 20 on 400 (15%); 102: 50 + 30 + other 20 on 700 (14%).
     */
    static String rightNow() {
        // Worked totals: net 100+300+200+500 = 1,100; open (open_flag "1") 100+200 = 300; closed
        // 300+500 = 800. Covers are 4+10+6+14 = 34, and all labor is 60+100 = 160, which is 14.5%
        // of 1,100.
        return "{\"response\":\"Success\",\"data\":{\"sales\":["
                + sale("101", "Dining Room", "1", 100, 4, 2) + "," + sale("101", "Bar", "0", 300, 10, 5) + ","
                + sale("102", "Dining Room", "1", 200, 6, 3) + "," + sale("102", "Bar", "0", 500, 14, 7)
                + "],\"labor\":[" + labor("101", "FOH", 40) + "," + labor("101", "BOH", 20) + ","
                + labor("102", "FOH", 50) + "," + labor("102", "BOH", 30) + "," + labor("102", "Other", 20) + "]}}";
    }

    static String sale(String id, String rvc, String open, int net, int covers, int checks) {
        // Every value is written as a JSON string. For example, sale("101","Bar","0",300,10,5)
        // gives net "300", gross "310", cvrs "10" and chks "5"; hitemp and sky_event_id are the
        // same for every row.
        return "{\"business_id\":\"" + id + "\",\"rvc_desc\":\"" + rvc + "\",\"open_flag\":\"" + open + "\",\"net\":\"" + net
                + "\",\"gross\":\"" + (net + 10) + "\",\"cvrs\":\"" + covers + "\",\"chks\":\"" + checks
                + "\",\"hitemp\":\"60\",\"sky_event_id\":\"CLR\"}";
    }

    static String labor(String id, String rvc, int pay) {
        // reghours is "4" in every row; noLaborHoursShowZeroCoversPerLaborHour rewrites it with a
        // regex that relies on this exact key order.
        return "{\"business_id\":\"" + id + "\",\"rvc_desc\":\"" + rvc + "\",\"regpay\":\"" + pay
                + "\",\"reghours\":\"4\",\"active_reg_emp_cnt\":\"2\",\"active_ovt_emp_cnt\":\"1\"}";
    }

    /** Signs in as the demo user (who lands on Right Now) and opens Groups, as its drawer entry does. */
    private GroupsActivity openGroups() {
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "demo", "demo123");
        // Proves the demo user landed on Right Now before Groups is built directly with an
        // explicit intent, and setup() drives it through create, start and resume.
        assertEquals(RightNowActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        groups = Robolectric.buildActivity(GroupsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupsActivity.class)).setup();
        return groups.get();
    }

    /** The page shows today's total, open and closed sales and a sales and a labor bar a business. */
    @Test
    public void showsOpenAndClosedSalesWithLabor() {
        View page = shownPage(openGroups(), 0);
        assertEquals("Total\n$1,100", text(page, R.id.tv_header_info_total_data));
        assertEquals("Total open\n$300", text(page, R.id.tv_header_info_open_data));
        assertEquals("Total closed\n$800", text(page, R.id.tv_header_info_closed_data));
        // Business 102 ($700) is listed before 101 ($400); the labor shares follow the same order,
        // 100/700 ≈ 14% and 60/400 = 15%.
        assertEquals(Arrays.asList("Demo Grill", "Demo Bistro"), rows(page, R.id.tv_title));
        assertEquals(Arrays.asList("$700.00", "$400.00"), rows(page, R.id.tv_body));
        assertEquals(Arrays.asList("14%", "15%"), rows(page, R.id.tv_body_labour));
        // Shows the page asked the Right Now path rather than only the Groups path.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET " + GroupsRun.RIGHT_NOW_PATH)));
    }

    /** Covers counts covers; Open sorts by the open part; Labor lists the labor percentages. */
    @Test
    public void coversOpenAndLabor() {
        GroupsActivity activity = openGroups();
        View page = shownPage(activity, 0);
        touch(page.findViewById(R.id.btn_covers));
        // The covers header reads "Total \n34", with a space before the line break that the sales
        // header "Total\n" lacks.
        AppRunner.waitUntil("covers", () -> text(page, R.id.tv_header_info_total_data).equals("Total \n34"));
        page.findViewById(R.id.tv_header_info_open_data).performClick();
        // The open covers are 6 for 102 and 4 for 101.
        AppRunner.waitUntil("open covers", () -> rows(page, R.id.tv_body).equals(Arrays.asList("6", "4")));
        touch(page.findViewById(R.id.btn_labor));
        AppRunner.waitUntil("labor bars", () -> rows(page, R.id.tv_body).size() == 2
                && page.findViewById(R.id.tv_clocked_in_header_info).getVisibility() == View.VISIBLE);
        // The whole group's labor is 160 on 1,100, about 14.5%, shown as 15%.
        assertTrue(text(page, R.id.tv_header_info_total_data).endsWith("\n15%"));
    }

    /** In labor mode a business with no labor hours yet shows 0.00 covers a labor hour, not infinity. */
    @Test
    public void noLaborHoursShowZeroCoversPerLaborHour() throws Exception {
        // "$10" is read as group 1 followed by a literal 0, since the pattern has only one group.
        // Every labor row of 102 gets reghours "0", while 101 keeps 4+4 = 8 hours.
        AppRunner.writeJson(data, GroupsRun.RIGHT_NOW_PATH,
                rightNow().replaceAll("(\"102\",\"rvc_desc\":\"\\w+\",\"regpay\":\"\\d+\",\"reghours\":\")4", "$10"));
        View page = shownPage(openGroups(), 0);
        touch(page.findViewById(R.id.btn_labor));
        AppRunner.waitUntil("labor bars", () -> rows(page, R.id.tv_body).size() == 2);
        // In labor mode the closed header switches the bars to covers a labor hour.
        page.findViewById(R.id.tv_header_info_closed_data).performClick();
        AppRunner.waitUntil("covers a labor hour", () -> rows(page, R.id.tv_body).size() == 2);
        // Business 101 has 4+10 = 14 covers over 8 hours, which is 1.75. Business 102 has zero
        // hours and shows 0.00.
        assertEquals(Arrays.asList("1.75", "0.00"), rows(page, R.id.tv_body));
    }

    /** A long press on a bar shows its open and closed sales and labor shares. */
    @Test
    public void barTooltip() {
        // Child 1 is the second bar, business 101: open 100, closed 300, and FOH 40 of 400 is 10%.
        View page = shownPage(openGroups(), 0);
        ((ListView) page.findViewById(R.id.lv_graph_list)).getChildAt(1)
                .findViewById(R.id.cv_blue_gray_horizontal_bar_view).performLongClick();
        View tooltip = page.findViewById(R.id.ll_tooltip);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        assertEquals("$100.00", text(tooltip, R.id.tv_open_value));
        assertEquals("$300.00", text(tooltip, R.id.tv_closed_value));
        assertEquals("10%", text(tooltip, R.id.tv_foh_value));
    }

    /** The filter on this page is the Right Now sub-filter; a revenue center narrows the sales. */
    @Test
    public void revenueCenterFilter() {
        GroupsActivity activity = openGroups();
        shownPage(activity, 0);
        // The filters menu item launches the sub-filter through an intent, which AppRunner.open
        // starts as an activity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        PreferenceActivity filter = (PreferenceActivity) AppRunner.open(AppRunner.nextIntent());
        assertTrue(filter instanceof GroupsGraph0SubFilterActivity);
        pick(filter, "chooseRevenueCenterGroups", "Bar");
        // Pausing and resuming Groups makes it load again with the new revenue center choice.
        groups.pause().resume();
        AppRunner.waitUntil("bar sales", () -> page(activity, 0) != null
                && text(page(activity, 0), R.id.tv_header_info_total_data).equals("Total\n$800"));
        assertEquals(Arrays.asList("$500.00", "$300.00"), rows(shownPage(activity, 0), R.id.tv_body));
    }

    /** An error reply of the Right Now service shows the error view with its text. */
    @Test
    public void errorReplyShowsErrorView() throws Exception {
        AppRunner.writeJson(data, GroupsRun.RIGHT_NOW_PATH, "{\"response\":\"Error\",\"result\":\"Right Now is offline\"}");
        GroupsActivity activity = openGroups();
        // The on-screen error text adds a full stop to the reply's result.
        AppRunner.waitUntil("the error view", () -> text(activity.getWindow().getDecorView(), R.id.tv_error).equals("Right Now is offline."));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_error_container).getVisibility());
    }

    /** When its countdown runs out the page asks again and shows the new sales. */
    @Test
    public void countdownRefreshes() throws Exception {
        GroupsActivity activity = openGroups();
        shownPage(activity, 0);
        // Business 102's Bar net goes from 500 to 900, so the total becomes 100+300+200+900 =
        // 1,500.
        AppRunner.writeJson(data, GroupsRun.RIGHT_NOW_PATH, rightNow().replace("\"net\":\"500\"", "\"net\":\"900\""));
        // Advances the main looper's clock by 151 seconds so the page's countdown runs out and it
        // asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(151));
        AppRunner.waitUntil("the new total", () -> text(page(activity, 0), R.id.tv_header_info_total_data).equals("Total\n$1,500"));
        // Exactly one refresh happened: the first load plus the countdown's request.
        assertEquals(2, backend.requests().stream().filter(r -> r.contains(GroupsRun.RIGHT_NOW_PATH)).count());
    }
}
