package com.dralatix.averoandroid.rightnow;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Right Now pager as a user without the labor role sees it after sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class RightNowPagesTest {

    /**
     * Holds the per-test data folder, which is deleted after each test, so a reply rewritten by
     * one test never reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInBackend backend;
    /**
     * Set only inside the tests, so it is still null when a test fails before signIn returns.
     */
    private ActivityController<RightNowActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Runs before the backend and the activity start, so the new screens register on a fresh
        // bus and begin from cleared static flags and data.
        RightNowRun.reset();
        backend = RightNowRun.startBackend(RightNowRun.data(folder.getRoot().toPath()));
    }

    @After
    public void tearDown() {
        // Null when the test ended before signing in; the backend is stopped either way.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    /** Net sales (the sign-in default) by hour, closed and open. */
    @Test
    public void hourlyPageShowsTodaysTotalsAndHours() {
        controller = RightNowRun.signIn("rightnow");
        View hourly = RightNowRun.page(controller.get(), 0).getView();
        // Net totals from the reply: closed 280 + 90 = 370, open 190, together 560.
        assertEquals("Total\n$560", RightNowRun.text(hourly, R.id.tv_header_right_now_info_total_data));
        assertEquals("Total closed\n $370", RightNowRun.text(hourly, R.id.tv_header_right_now_info_closed_data));
        assertEquals("Total open\n $190", RightNowRun.text(hourly, R.id.tv_header_right_now_info_open_data));
        List<String> columns = RightNowRun.texts(hourly.findViewById(R.id.ll_right_now_ver_grpah));
        // One label and one value per hour, in hour order: 11:00 AM holds the two closed rows
        // (370) and 12:00 PM the open row (190).
        assertEquals(List.of("11:00 AM", "$370", "12:00 PM", "$190"), columns);
        // The first load asks for business 101.
        assertTrue(backend.requests().contains("GET /mobilebackend/realTimeSummary2Srv?businessId=101"));
    }

    /** Open sales per employee, largest first, under the open totals. */
    @Test
    public void employeePageShowsOpenSalesPerEmployee() {
        controller = RightNowRun.signIn("rightnow");
        View employees = RightNowRun.page(controller.get(), 1).getView();
        // Only open rows count here: Ann 140 + Bob 45 = 185, and Ann's closed 280 is left out.
        // Open checks are 2 + 1 = 3.
        assertEquals("Total open $\n $185.00", RightNowRun.text(employees, R.id.tv_header_right_now_info_total_data));
        assertEquals("Total open Total checks\n 3", RightNowRun.text(employees, R.id.tv_header_right_now_info_open_data));
        assertEquals(List.of("Ann", "$140.00", "Bob", "$45.00"), RightNowRun.texts(employees.findViewById(R.id.lv_right_now_graph_list)));
    }

    /** The open sales total keeps its cents. */
    @Test
    public void employeeHeaderKeepsTheCentsOfOpenSales() throws Exception {
        // Bob's open net becomes 45.50, so the header shows 140 + 45.50 = 185.50.
        AppRunner.writeJson(folder.getRoot().toPath(), RightNowRun.SUMMARY, RightNowRun.SUMMARY_101.replace("\"net\":\"45\"", "\"net\":\"45.50\""));
        controller = RightNowRun.signIn("rightnow");
        View employees = RightNowRun.page(controller.get(), 1).getView();
        assertEquals("Total open $\n $185.50", RightNowRun.text(employees, R.id.tv_header_right_now_info_total_data));
    }

    /** Sales per category; a category's bar shows that category's items on the last page. */
    @Test
    public void categoryBarShowsItsItemsOnTheItemsPage() {
        controller = RightNowRun.signIn("rightnow");
        RightNowActivity activity = controller.get();
        View categories = RightNowRun.page(activity, 2).getView();
        ListView list = categories.findViewById(R.id.lv_graph_list);
        // Category net: Entrees = Salmon 76 + 38 + Burger 14 = 128, and Drinks = Lager 27.
        assertEquals(List.of("Entrees", "$128.00", "Drinks", "$27.00"), RightNowRun.texts(list));
        View items = RightNowRun.page(activity, 3).getView();
        // Before any bar is clicked, the items page lists the items of every category, largest
        // first.
        assertEquals(List.of("Salmon", "$114.00", "Lager", "$27.00", "Burger", "$14.00"), RightNowRun.texts(items.findViewById(R.id.lv_graph_list)));

        // Clicking the first row's bar (Entrees) picks that category. Idling the main looper then
        // lets the pager move and the items page reload before the checks.
        list.getChildAt(0).findViewById(R.id.cv_blue_gray_horizontal_bar_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.vp)).getCurrentItem());
        assertTrue(RightNowRun.text(items, R.id.tv_title).startsWith("Entrees Sales as of"));
        // Lager, a Drinks item, is gone after the filter.
        assertEquals(List.of("Salmon", "$114.00", "Burger", "$14.00"), RightNowRun.texts(items.findViewById(R.id.lv_graph_list)));
    }

    /** A sort button posts the sort to every page: covers by hour, by employee, as % per category. */
    @Test
    public void sortButtonChangesEveryPage() {
        controller = RightNowRun.signIn("rightnow");
        RightNowActivity activity = controller.get();
        View hourly = RightNowRun.page(activity, 0).getView();
        // One press on the hourly page changes all the pages, so the later pages are read without
        // pressing again.
        touch(hourly.findViewById(R.id.btn_covers));

        // Covers: 10 + 5 at 11:00 AM and 6 at 12:00 PM, total 21.
        assertEquals("Total\n 21", RightNowRun.text(hourly, R.id.tv_header_right_now_info_total_data));
        assertEquals(List.of("11:00 AM", "15", "12:00 PM", "6"), RightNowRun.texts(hourly.findViewById(R.id.ll_right_now_ver_grpah)));
        View employees = RightNowRun.page(activity, 1).getView();
        // As with sales, only open rows count: Ann 4 covers, Bob 2.
        assertEquals(List.of("Ann", "4", "Bob", "2"), RightNowRun.texts(employees.findViewById(R.id.lv_right_now_graph_list)));
        View categories = RightNowRun.page(activity, 2).getView();
        assertEquals(List.of("Entrees", "43.75%", "Drinks", "31.25%"), RightNowRun.texts(categories.findViewById(R.id.lv_graph_list)));
    }

    /** The countdown shows the time to the next update and at zero loads the data again. */
    @Test
    public void countdownRefreshesTheDataAtZero() {
        controller = RightNowRun.signIn("rightnow");
        View hourly = RightNowRun.page(controller.get(), 0).getView();
        // Summary requests made so far, the baseline for spotting the refresh.
        long loads = RightNowRun.count(backend, RightNowRun.SUMMARY);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 seconds the text reads 01:5x, so between 1:50 and 1:59 remain.
        assertTrue(RightNowRun.text(hourly, R.id.tv_countdown).startsWith("Next update in 01:5"));

        // Another 125 seconds passes zero; waitUntil then polls until the backend has logged a
        // further summary request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        AppRunner.waitUntil("the refresh", () -> RightNowRun.count(backend, RightNowRun.SUMMARY) > loads);
    }

    /**
     * Delivers a press and a release at point (1, 1) of the view, both with the same timestamps.
     * Idling the main looper afterwards runs what the tap posted before the caller reads the
     * pages.
     */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
