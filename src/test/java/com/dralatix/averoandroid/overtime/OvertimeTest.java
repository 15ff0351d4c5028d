/*
 * Runs the overtime user's screens inside OvertimeActivity against a local backend. Its
 * overtimeHours, overtimeServer and overtimeServerDetail replies are JSON built in setUp by small
 * string helpers. Tests sign in, wait until each fragment is laid out in
 * ll_overtime_main_container, and tap the pie with synthetic touches at three quarters of its
 * width. From there they move to the bar list, the approaching-overtime table and the punch list,
 * asserting formatted text and the query strings in the backend's request log. Other tests cover
 * the filter preferences, the info, about and sign-out menu items, PDF sharing, error and no-data
 * replies, and back and up navigation. setUp resets the static caches and the fragment flag that
 * would otherwise carry over between tests.
 */
package com.dralatix.averoandroid.overtime;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.overtime.ApproachingOvertimeFragment;
import com.dralatix.averoandroid.ui.overtime.OvertimeActivity;
import com.dralatix.averoandroid.ui.overtime.OvertimeBarGraphFragment;
import com.dralatix.averoandroid.ui.overtime.OvertimeFilterActivity;
import com.dralatix.averoandroid.ui.overtime.OvertimePieGraphFragment;
import com.dralatix.averoandroid.ui.overtime.PunchDetailFragment;
import com.dralatix.averoandroid.widgets.AveroDatePreference;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overtime screens as the overtime user reaches them: the pie of overtime pay per labor
 * category, the bar graph of a category's job classes, the employees approaching overtime in a
 * job class and one employee's punches, with the filter, info, share and error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class OvertimeTest {

    /**
     * Request-log entries read "GET " plus one of these paths, a "?" and the query. A reply
     * written under a path plus "/name=value" is the one meant for requests with that parameter,
     * such as jobClassId=1 or employeeId=501.
     */
    static final String HOURS = "/mobilebackend/overtimeHours";
    static final String APPROACHING = "/mobilebackend/overtimeServer";
    static final String PUNCHES = "/mobilebackend/overtimeServerDetail";

    /**
     * Each test writes its replies into its own folder, so rewriting a reply in one test leaves
     * the others untouched.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path data;
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // the overtime cache is not among the caches that sign-out clears
        CacheHelper.clearAllCaches();
        // The categories cache and isItemsSelected are static, so without this reset one test's
        // data and bar selection would leak into the next.
        AveroApplication.overTimeCategoriesCache.clear();
        OvertimeBarGraphFragment.isItemsSelected = false;
        data = folder.getRoot().toPath();
        // login/ must exist before overtime.json can be copied into it; only the two sign-in files
        // are copied from the demo data.
        Files.createDirectories(data.resolve("login"));
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), data.resolve("users.json"));
        Files.copy(AppRunner.DEMO_DATA.resolve("login/overtime.json"), data.resolve("login/overtime.json"));
        // this week 400 of 500 overtime pay is front of house; the last five weeks 2000 of 3000
        AppRunner.writeJson(data, HOURS, hours(
                category("Front of House", job("1", "Server", 300, 1200), job("3", "Bartender", 100, 800)),
                category("Back of House", job("2", "Cook", 100, 1000))));
        // Business 102 has a single Host job with 70 this week, the $70.00 that the business
        // filter test waits for.
        AppRunner.writeJson(data, HOURS + "/businessId=102", hours(category("Front of House", job("11", "Host", 70, 90))));
        // Blake comes first with 6.25 hours to overtime and no overtime hours; Avery comes second
        // with 3.5 overtime hours and no hours to overtime. The empty fields show as "--".
        AppRunner.writeJson(data, APPROACHING + "/jobClassId=1", "{\"response\":\"Success\",\"data\":["
                + employee("502", "Blake Moreno", "Green", "6.25", "", "12.5") + ","
                + employee("501", "Avery Stone", "Red", "", "3.5", "15") + "]}");
        // Two punches for Avery, one and three days back, with dates given as MM/dd/yyyy
        // templates. The second punch has no overtime.
        AppRunner.writeJson(data, PUNCHES + "/employeeId=501", "{\"response\":\"Success\",\"data\":["
                + punch("Avery Stone", "${today-1:MM/dd/yyyy}", "08:30 AM", "06:00 PM", "8", "1.5") + ","
                + punch("Avery Stone", "${today-3:MM/dd/yyyy}", "09:00 AM", "05:30 PM", "8.5", "") + "]}");
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // ---- data of the stand-in -------------------------------------------------------------------

    static String job(String id, String name, int thisWeek, int lastFiveWeeks) {
        // Holds one job class's overtime pay for this week (cw_) and the last five weeks (l5w_).
        // The percentage fields are fixed at 2.5 and 0.75, and 2.25 and 0.7, the values behind the
        // pie's percentage texts.
        return "{\"jobClassId\":\"" + id + "\",\"jobClassDesc\":\"" + name + "\",\"cw_ot_pay\":\"" + thisWeek
                + "\",\"cw_ot_perc_labor\":\"2.5\",\"cw_ot_perc_gross\":\"0.75\",\"l5w_ot_pay\":\"" + lastFiveWeeks
                + "\",\"l5w_ot_perc_labor\":\"2.25\",\"l5w_ot_perc_gross\":\"0.7\"}";
    }

    /**
     * Joins the job objects into one labor category; like the other builders it does no escaping.
     */
    static String category(String name, String... jobs) {
        return "{\"laborCategory\":\"" + name + "\",\"jobClassList\":[" + String.join(",", jobs) + "]}";
    }

    /**
     * Wraps the categories in a Success reply.
     */
    static String hours(String... categories) {
        return "{\"response\":\"Success\",\"data\":[" + String.join(",", categories) + "]}";
    }

    /**
     * ot_dot carries a colour name. hoursToOt, otHours and rate are strings, and an empty one
     * shows as "--".
     */
    static String employee(String id, String name, String dot, String hoursToOt, String otHours, String rate) {
        return "{\"tc_emp_id\":\"" + id + "\",\"emp_name\":\"" + name + "\",\"ot_dot\":\"" + dot + "\",\"hrs_to_ot\":\"" + hoursToOt
                + "\",\"ot_hrs\":\"" + otHours + "\",\"reg_emp_rate\":\"" + rate + "\"}";
    }

    /**
     * The adjust flags are fixed at "1" in and "0" out, and job_class is always Server.
     */
    static String punch(String name, String date, String in, String out, String regular, String overtime) {
        return "{\"emp_name\":\"" + name + "\",\"in_date\":\"" + date + "\",\"clock_in_min\":\"" + in + "\",\"adjust_in_flag\":\"1\",\"clock_out_min\":\""
                + out + "\",\"adjust_out_flag\":\"0\",\"job_class\":\"Server\",\"reg_hrs\":\"" + regular + "\",\"ot_hrs\":\"" + overtime + "\"}";
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Signs in as the overtime user and waits for the pie. */
    private ActivityController<OvertimeActivity> signIn() {
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "overtime", "overtime123");
        Intent intent = AppRunner.nextIntent();
        // The overtime user's sign-in must route to OvertimeActivity before anything else is
        // checked.
        assertEquals(OvertimeActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its first load begins
        // here.
        ActivityController<OvertimeActivity> controller = Robolectric.buildActivity(OvertimeActivity.class, intent).setup();
        shown(controller.get(), OvertimePieGraphFragment.class);
        return controller;
    }

    /** Waits until the main container shows a fragment of this type, and hands over its view. */
    static View shown(OvertimeActivity activity, Class<? extends Fragment> type) {
        // The wait needs a fragment of the right type with a view whose width is above zero. That
        // means layout has run, so touch points computed from getWidth land inside the chart.
        AppRunner.waitUntil(type.getSimpleName(), () -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.ll_overtime_main_container);
            return type.isInstance(fragment) && fragment.getView() != null && fragment.getView().getWidth() > 0;
        });
        // Looks the fragment up again after the wait, since the one seen inside the lambda is not
        // kept.
        return activity.getSupportFragmentManager().findFragmentById(R.id.ll_overtime_main_container).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The chart view is added to rl_graph_container at run time. This returns null when no
     * GraphicalView child exists, as in a week without overtime pay.
     */
    static GraphicalView chart(View pie) {
        ViewGroup container = pie.findViewById(R.id.rl_graph_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof GraphicalView) return (GraphicalView) container.getChildAt(i);
        }
        return null;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, the metaState is 0, and the event goes straight
        // to the view, not through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The texts of the rows of a list, one string a row with its cells joined by "|". */
    static List<String> rows(ViewGroup list, int... cells) {
        // Example: the cells tv_title and tv_body give "Server|$300.00 (75%)". The bar is added
        // only once the row already has text.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int cell : cells) {
                row.append(row.length() > 0 ? "|" : "").append(text(list.getChildAt(i), cell));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    // ---- the jobs -------------------------------------------------------------------------------

    @Test
    public void signInShowsOvertimePayPerCategoryAndTouchedSlice() {
        View pie = shown(signIn().get(), OvertimePieGraphFragment.class);

        // $500.00 is the week's 400 plus 100, shown with two decimals.
        assertEquals("$500.00", text(pie, R.id.ot_pay_tv));
        assertEquals("2.50%", text(pie, R.id.ot_pay_labour));
        assertEquals("0.75%", text(pie, R.id.ot_pay_sales));
        GraphicalView chart = chart(pie);
        // front of house runs clockwise from 12 o'clock past 3 o'clock; the first touch is only noted
        touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() * 3 / 4f, chart.getHeight() / 2f);
        // A move at the same point shows the tooltip of the slice under the finger.
        touch(chart, MotionEvent.ACTION_MOVE, chart.getWidth() * 3 / 4f, chart.getHeight() / 2f);

        View tooltip = pie.findViewById(R.id.ll_overtime_tooltip);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        // Front of house's 400 of 500 is 80%.
        assertEquals("80%", text(tooltip, R.id.tv_percentage));
        assertEquals("Front of House", text(tooltip, R.id.tv_value_1));
        assertEquals("$400.00", text(tooltip, R.id.tv_value_2));
        // The message argument prints the whole request log if no overtimeHours GET for business
        // 101 is found.
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r -> r.startsWith("GET " + HOURS + "?businessId=101&anchorDate=")));
    }

    @Test
    public void lastFiveWeeksButtonShowsThoseAmounts() {
        View pie = shown(signIn().get(), OvertimePieGraphFragment.class);

        pie.findViewById(R.id.btn_last5_week).performClick();

        // Five weeks total 1200 + 800 + 1000 = 3000, shown with a thousands separator.
        assertEquals("$3,000.00", text(pie, R.id.ot_pay_tv));
        assertEquals("2.25%", text(pie, R.id.ot_pay_labour));
        assertTrue(pie.findViewById(R.id.btn_last5_week).isSelected());
    }

    @Test
    public void tappingSliceOpensBarsOfItsJobClassesForEitherPeriod() {
        OvertimeActivity overtime = signIn().get();
        GraphicalView chart = chart(shown(overtime, OvertimePieGraphFragment.class));
        touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() * 3 / 4f, chart.getHeight() / 2f);
        // Down then up at the same point is a tap on the slice, which opens the bar graph of its
        // category.
        touch(chart, MotionEvent.ACTION_UP, chart.getWidth() * 3 / 4f, chart.getHeight() / 2f);

        View bars = shown(overtime, OvertimeBarGraphFragment.class);
        ListView list = bars.findViewById(R.id.lv_graph_list);
        // One bar for each front-of-house job class.
        AppRunner.waitUntil("the bars", () -> list.getChildCount() == 2);
        assertEquals("All Front of House", text(bars, R.id.tv_title));
        // Shares are of the category's total: 300/400 is 75% and 100/400 is 25%.
        assertEquals("[Server|$300.00 (75%), Bartender|$100.00 (25%)]", rows(list, R.id.tv_title, R.id.tv_body).toString());

        bars.findViewById(R.id.btn_last5_week).performClick();
        // For five weeks, 1200/2000 is 60% and 800/2000 is 40%; the wait polls because the list is
        // redrawn after the click.
        AppRunner.waitUntil("five weeks", () -> rows(list, R.id.tv_title, R.id.tv_body).toString().equals("[Server|$1,200.00 (60%), Bartender|$800.00 (40%)]"));
        // The x-axis label abbreviates 2000 as "$2k".
        assertEquals("$2k", text(bars, R.id.tv_x_axis_value_4));
    }

    /** From sign-in through the front of house slice to the server bar: the approaching table. */
    private View approaching(OvertimeActivity overtime) {
        GraphicalView chart = chart(shown(overtime, OvertimePieGraphFragment.class));
        touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() * 3 / 4f, chart.getHeight() / 2f);
        touch(chart, MotionEvent.ACTION_UP, chart.getWidth() * 3 / 4f, chart.getHeight() / 2f);
        ListView list = shown(overtime, OvertimeBarGraphFragment.class).findViewById(R.id.lv_graph_list);
        AppRunner.waitUntil("the bars", () -> list.getChildCount() == 2);
        // Row 0's bar is Server, jobClassId 1, so the approaching list is requested with
        // jobClassId=1.
        list.getChildAt(0).findViewById(R.id.cv_blue_horizontal_bar_view).performClick();
        View table = shown(overtime, ApproachingOvertimeFragment.class);
        ViewGroup rows = table.findViewById(R.id.ll_scrollable_list);
        // One scrollable row for each employee in the reply.
        AppRunner.waitUntil("the employees", () -> rows.getChildCount() == 2);
        return table;
    }

    @Test
    public void tappingBarListsEmployeesApproachingOvertimeSortedByHeader() {
        View table = approaching(signIn().get());

        assertEquals("Server - Approaching Overtime [WTD]", text(table, R.id.tv_title_ap_overtime));
        ViewGroup rows = table.findViewById(R.id.ll_scrollable_list);
        // Rows keep reply order; empty fields show as "--" and the rate 12.5 as "$12.50".
        assertEquals("[Blake Moreno|6.25|--|$12.50, Avery Stone|--|3.50|$15.00]",
                rows(rows, R.id.tv_emp_name, R.id.tv_hours_to_ot, R.id.tv_overtime, R.id.tv_payrate).toString());
        // The fixed column has its own two rows, one for each employee.
        assertEquals(2, ((ViewGroup) table.findViewById(R.id.ll_fixed_list)).getChildCount());
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET " + APPROACHING + "?businessId=101&anchorDate=") && r.endsWith("&jobClassId=1")));

        // Sorting by name puts Avery ahead of Blake.
        table.findViewById(R.id.tv_employeeName).performClick();
        assertEquals("[Avery Stone, Blake Moreno]", rows(rows, R.id.tv_emp_name).toString());
        // Sorting by hours to overtime puts Blake (6.25) ahead of Avery (empty).
        table.findViewById(R.id.hours_to_ot).performClick();
        assertEquals("[Blake Moreno, Avery Stone]", rows(rows, R.id.tv_emp_name).toString());
        // an empty value sorts as zero
        table.findViewById(R.id.tv_overtime).performClick();
        assertEquals("[Blake Moreno, Avery Stone]", rows(rows, R.id.tv_emp_name).toString());
    }

    @Test
    public void tappingEmployeeShowsPunchesSortedByHeader() {
        OvertimeActivity overtime = signIn().get();
        View table = approaching(overtime);
        ((ViewGroup) table.findViewById(R.id.ll_fixed_list)).getChildAt(1).findViewById(R.id.ll_overtime_minor_fixed_item_container).performClick();

        // Row 1 of the fixed list is Avery Stone, employee 501, whose punches are then requested.
        View punches = shown(overtime, PunchDetailFragment.class);
        ListView list = punches.findViewById(R.id.lv_punchdetails_sales_popup_data);
        AppRunner.waitUntil("the punches", () -> list.getChildCount() == 2);
        assertEquals("Punch Details: Avery Stone", text(punches, R.id.tv_title_pd));
        // The punch from one day back comes first, in reply order: 8 shows as 8.00, 1.5 as 1.50,
        // and an empty value as "--".
        assertEquals("[08:30 AM|06:00 PM|8.00|1.50, 09:00 AM|05:30 PM|8.50|--]",
                rows(list, R.id.pd_time_in, R.id.pd_time_out, R.id.pd_reg_hrs, R.id.pd_ot_hrs).toString());
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET " + PUNCHES + "?businessId=101&anchorDate=") && r.endsWith("&employeeId=501")));

        punches.findViewById(R.id.tv_date).performClick();
        // Sorting by date brings the punch from three days back, clocked in at 09:00 AM, to the
        // top.
        AppRunner.waitUntil("oldest first", () -> text(list.getChildAt(0), R.id.pd_time_in).equals("09:00 AM"));
        punches.findViewById(R.id.reg_hours).performClick();
        // Sorting by regular hours puts 8.50 ahead of 8.00.
        AppRunner.waitUntil("most hours first", () -> text(list.getChildAt(0), R.id.pd_reg_hrs).equals("8.50"));
        punches.findViewById(R.id.overtime).performClick();
        // Sorting by overtime puts the empty value first.
        AppRunner.waitUntil("empty overtime first", () -> text(list.getChildAt(0), R.id.pd_ot_hrs).equals("--"));
    }

    /** The subject of each e-mail that sharing this screen hands over, once the PDFs are made. */
    private static List<String> share(OvertimeActivity overtime) {
        // The permission is granted so the export can write its PDF.
        shadowOf(overtime.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(overtime).clickMenuItem(R.id.export);
        List<String> subjects = new ArrayList<>();
        // The first chooser must already have started when the export click returns.
        subjects.add(subject(AppRunner.nextIntent()));
        // a second PDF, if any, would follow within moments
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(overtime.getApplication()).getNextStartedActivity();
            if (next != null) subjects.add(subject(next));
        }
        return subjects;
    }

    private static String subject(Intent chooser) {
        // Each started intent must be a chooser wrapping an application/pdf intent whose shared
        // file is not empty.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", email.getType());
        assertTrue(AppRunner.sharedFile(email).length() > 0);
        return email.getStringExtra(Intent.EXTRA_SUBJECT);
    }

    @Test
    public void shareMakesOnePdfOfEachScreenForEmail() {
        OvertimeActivity overtime = signIn().get();
        // Each screen yields exactly one PDF: "OverTime Report" for the pie and the table,
        // "PunchDetails Report" for the punches.
        assertEquals("[OverTime Report]", share(overtime).toString());

        View table = approaching(overtime);
        assertEquals("[OverTime Report]", share(overtime).toString());

        ((ViewGroup) table.findViewById(R.id.ll_fixed_list)).getChildAt(1).findViewById(R.id.ll_overtime_minor_fixed_item_container).performClick();
        ListView punches = shown(overtime, PunchDetailFragment.class).findViewById(R.id.lv_punchdetails_sales_popup_data);
        AppRunner.waitUntil("the punches", () -> punches.getChildCount() == 2);
        assertEquals("[PunchDetails Report]", share(overtime).toString());
    }

    /** Opens the filter screen from the menu and hands over its preference of that key. */
    private static Preference filter(OvertimeActivity overtime, String key) {
        // The filters item starts OvertimeFilterActivity; AppRunner.open builds that activity so
        // findPreference can be called on it.
        overtime.onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        OvertimeFilterActivity filters = (OvertimeFilterActivity) AppRunner.open(AppRunner.nextIntent());
        return filters.findPreference(key);
    }

    private long requests(String path, String query) {
        // Counts GETs of the path whose query starts with query; an empty query counts every
        // request to the path.
        return backend.requests().stream().filter(r -> r.startsWith("GET " + path + "?" + query)).count();
    }

    @Test
    public void businessFilterLoadsThatBusinessAndSwitchingBackUsesTheCache() {
        ActivityController<OvertimeActivity> controller = signIn();
        OvertimeActivity overtime = controller.get();

        Preference business = filter(overtime, "chooseBusiness");
        // Calls the change listener directly with the new business id, as a user's pick would.
        // pause().resume() then gives the screen the resume it gets on returning from the filters.
        business.getOnPreferenceChangeListener().onPreferenceChange(business, "102");
        controller.pause().resume();
        AppRunner.waitUntil("business 102", () -> text(shown(overtime, OvertimePieGraphFragment.class), R.id.ot_pay_tv).equals("$70.00"));
        // Exactly one request for business 102.
        assertEquals(1, requests(HOURS, "businessId=102&"));

        business = filter(overtime, "chooseBusiness");
        business.getOnPreferenceChangeListener().onPreferenceChange(business, "101");
        controller.pause().resume();
        AppRunner.waitUntil("business 101 again", () -> text(shown(overtime, OvertimePieGraphFragment.class), R.id.ot_pay_tv).equals("$500.00"));
        // Business 101 still has only its sign-in request, so the $500.00 shown again comes from
        // the cache.
        assertEquals(1, requests(HOURS, "businessId=101&"));
    }

    @Test
    public void startDateFilterChangesTheAnchorDateButNotPastTheEndDate() {
        ActivityController<OvertimeActivity> controller = signIn();
        // weekAgo is the default anchor date minus six days. weekAgo plus seven days is one day
        // after the default, later than the end date, so that first pick is refused with a toast.
        long weekAgo = AnchorDateHelper.calculateDefaultValue() - 6 * 24 * 3600 * 1000L;

        AveroDatePreference start = (AveroDatePreference) filter(controller.get(), "chooseStartDate");
        pick(start, weekAgo + 7 * 24 * 3600 * 1000L);
        assertEquals(controller.get().getString(R.string.end_date_smaller_error), ShadowToast.getTextOfLatestToast());
        pick(start, weekAgo);
        controller.pause().resume();

        AppRunner.waitUntil("the new date", () -> requests(HOURS, "businessId=101&anchorDate=" + AnchorDateHelper.formatDateForApiCall(weekAgo)) == 1);
        // Two overtimeHours requests in all, the sign-in one and the one with the new date; the
        // refused pick sends none.
        assertEquals(2, requests(HOURS, ""));
    }

    private static void pick(AveroDatePreference preference, long day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(day);
        // Passes Calendar's zero-based month straight through, with a null picker.
        preference.onDateSet(null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void infoShowsUserBusinessAndCurrency() {
        OvertimeActivity overtime = signIn().get();

        overtime.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        // AppRunner.open builds the started info screen so its views can be read.
        View info = AppRunner.open(AppRunner.nextIntent()).getWindow().getDecorView();

        assertEquals("Overtime Demo", text(info, R.id.tv_username));
        assertEquals("Demo Bistro", text(info, R.id.tv_business));
        assertEquals("USD", text(info, R.id.tv_currency));
    }

    @Test
    public void aboutOpensAndSignOutReturnsToLogin() {
        OvertimeActivity overtime = signIn().get();

        overtime.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());

        // Sign-out starts LoginActivity and finishes the overtime screen.
        overtime.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(overtime.isFinishing());
    }

    // ---- rules and error paths ------------------------------------------------------------------

    @Test
    public void errorReplyShowsErrorViewAndRetryLoadsAgain() throws Exception {
        // Keeps the good reply from setUp, stored as overtimeHours.json, so it can be written back
        // before the retry.
        String good = new String(Files.readAllBytes(data.resolve("mobilebackend/overtimeHours.json")), "UTF-8");
        AppRunner.writeJson(data, HOURS, "{\"response\":\"Error\",\"result\":\"Overtime unavailable\"}");
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "overtime", "overtime123");
        // Opens the screen itself instead of calling signIn, which would wait for a pie that an
        // error reply never shows.
        OvertimeActivity overtime = (OvertimeActivity) AppRunner.open(AppRunner.nextIntent());
        View error = overtime.findViewById(R.id.ll_overtime_error_container);
        AppRunner.waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        // A period is appended to the reply's result text.
        assertEquals("Overtime unavailable.", text(error, R.id.tv_error));

        AppRunner.writeJson(data, HOURS, good);
        // Retry fetches again and now gets the good reply.
        error.findViewById(R.id.btn_retry).performClick();

        assertEquals("$500.00", text(shown(overtime, OvertimePieGraphFragment.class), R.id.ot_pay_tv));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void approachingErrorShowsInTheTableAndRetryLoadsAgain() throws Exception {
        // Keeps the good approaching reply so it can be written back before the retry.
        String good = new String(Files.readAllBytes(data.resolve("mobilebackend/overtimeServer/jobClassId=1.json")), "UTF-8");
        AppRunner.writeJson(data, APPROACHING + "/jobClassId=1", "{\"response\":\"Error\",\"result\":\"Try later\"}");
        OvertimeActivity overtime = signIn().get();
        GraphicalView chart = chart(shown(overtime, OvertimePieGraphFragment.class));
        touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() * 3 / 4f, chart.getHeight() / 2f);
        touch(chart, MotionEvent.ACTION_UP, chart.getWidth() * 3 / 4f, chart.getHeight() / 2f);
        ListView bars = shown(overtime, OvertimeBarGraphFragment.class).findViewById(R.id.lv_graph_list);
        AppRunner.waitUntil("the bars", () -> bars.getChildCount() == 2);
        bars.getChildAt(0).findViewById(R.id.cv_blue_horizontal_bar_view).performClick();

        View table = shown(overtime, ApproachingOvertimeFragment.class);
        View error = table.findViewById(R.id.ll_overtime_error_container);
        AppRunner.waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        // The table has its own error container, inside the fragment rather than the activity.
        assertEquals("Try later.", text(error, R.id.tv_error));

        AppRunner.writeJson(data, APPROACHING + "/jobClassId=1", good);
        error.findViewById(R.id.btn_retry).performClick();
        ViewGroup rows = table.findViewById(R.id.ll_scrollable_list);
        AppRunner.waitUntil("the employees", () -> rows.getChildCount() == 2);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void noDataReplyShowsTheNoDataText() throws Exception {
        // A "NO DATA" result shows tv_no_data and leaves the error container hidden.
        AppRunner.writeJson(data, HOURS, "{\"response\":\"Error\",\"result\":\"NO DATA\"}");
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "overtime", "overtime123");
        OvertimeActivity overtime = (OvertimeActivity) AppRunner.open(AppRunner.nextIntent());

        AppRunner.waitUntil("no data", () -> overtime.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, overtime.findViewById(R.id.ll_overtime_error_container).getVisibility());
    }

    @Test
    public void weekWithoutOvertimePayShowsNoPieAndNotApplicable() throws Exception {
        // Every job has zero pay this week, while five weeks hold 500 + 250 = 750.
        AppRunner.writeJson(data, HOURS, hours(category("Front of House", job("1", "Server", 0, 500)), category("Back of House", job("2", "Cook", 0, 250))));

        View pie = shown(signIn().get(), OvertimePieGraphFragment.class);

        assertEquals("N/A", text(pie, R.id.ot_pay_tv));
        assertEquals("N/A", text(pie, R.id.ot_pay_sales));
        assertEquals(View.VISIBLE, pie.findViewById(R.id.tv_whole_graph_no_data_overtime).getVisibility());
        // With no pay this week, no GraphicalView is added, so chart() returns null.
        assertEquals(null, chart(pie));
        pie.findViewById(R.id.btn_last5_week).performClick();
        assertEquals("$750.00", text(pie, R.id.ot_pay_tv));
    }

    @Test
    public void backAndUpReturnThroughTheScreensOpened() {
        OvertimeActivity overtime = signIn().get();
        approaching(overtime);

        // Up takes the table back to the bar graph; back then returns to the pie, and back from
        // the pie goes to the login screen.
        shadowOf(overtime).clickMenuItem(android.R.id.home);
        shown(overtime, OvertimeBarGraphFragment.class);
        overtime.onBackPressed();
        shown(overtime, OvertimePieGraphFragment.class);
        overtime.onBackPressed();
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
    }
}
