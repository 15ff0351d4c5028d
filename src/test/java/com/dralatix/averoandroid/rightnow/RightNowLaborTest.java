/*
 * Signs in as demo, whose Right Now has a labor page at index 1 and a category page at index 3.
 * The tests check the labor bars and labor percentages, the overtime pop-up opened from a job
 * class bar, the items screen opened from a category bar, and the timed refresh. setUp writes the
 * Server overtime reply before the backend starts, so the pop-up's request finds it. laborPage
 * waits for the bars, which arrive after sign-in, and most tests read the page through it.
 */
package com.dralatix.averoandroid.rightnow;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowAllItemSalesActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowCategorySalesFragment;
import com.dralatix.averoandroid.ui.rightNow.RightNowLaborFragment;
import com.dralatix.averoandroid.ui.rightNow.RightNowLaborOvertimePopupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Right Now for a user with the labor role (demo): the labor page and what it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class RightNowLaborTest {

    /** Sorted by hours to overtime: Dan has reached it (an icon), Ann has 3:15 left and no SOH. */
    static final String OVERTIME_SERVER = """
            {"response":"Success","data":[
             {"clock":1,"clock_in_time":"10:30 AM","clock_out_time":"","hours_to_ot":"3:15","hours_to_soh":"","is_soh":"","hours_today":"6.25","labor_empname":"Ann","reg_pay_rate":"9.50"},
             {"clock":0,"clock_in_time":"09:45 AM","clock_out_time":"03:30 PM","hours_to_ot":"0:45","hours_to_soh":"2:00","is_soh":"1","hours_today":"7.5","labor_empname":"Dan","reg_pay_rate":"10"}]}
            """;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path data;
    private StandInBackend backend;
    private ActivityController<RightNowActivity> controller;

    @Before
    public void setUp() throws Exception {
        RightNowRun.reset();
        data = RightNowRun.data(folder.getRoot().toPath());
        // Stored under the OVERTIME path with a jobclass=Server suffix; the pop-up later requests
        // jobclass=Server.
        AppRunner.writeJson(data, RightNowRun.OVERTIME + "/jobclass=Server", OVERTIME_SERVER);
        backend = RightNowRun.startBackend(data);
        controller = RightNowRun.signIn("demo");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
    }

    /** Clocked-in employees per job class and group; labor % and one group on request. */
    @Test
    public void laborPageShowsClockedInAndLaborPercent() {
        assertTrue(RightNowRun.page(controller.get(), 1) instanceof RightNowLaborFragment);
        View labor = laborPage();
        // Header strings are exact: the total puts a space after the line break, FOH a space
        // before it; 5 in all, 3 Server and 2 Cook.
        assertEquals("Total\n 5", RightNowRun.text(labor, R.id.tv_header_total));
        assertEquals("FOH \n3", RightNowRun.text(labor, R.id.tv_header_foh));
        assertEquals(List.of("Server", "3", "Cook", "2"), RightNowRun.texts(labor.findViewById(R.id.lv_right_now_labor_graph_list)));

        // In percentage mode the classes read 16% and 11%, which add up to the 27% total.
        RightNowPagesTest.touch(labor.findViewById(R.id.btn_labor_percentage));
        assertEquals("Total\n 27%", RightNowRun.text(labor, R.id.tv_header_total));
        assertEquals(List.of("Server", "16%", "Cook", "11%"), RightNowRun.texts(labor.findViewById(R.id.lv_right_now_labor_graph_list)));

        // The list is refilled asynchronously; percentage mode stays on after switching to BOH, so
        // only Cook is listed, still as 11%.
        labor.findViewById(R.id.tv_header_boh).performClick();
        AppRunner.waitUntil("the BOH bars", () -> !RightNowRun.texts(labor.findViewById(R.id.lv_right_now_labor_graph_list)).isEmpty());
        assertEquals(List.of("Cook", "11%"), RightNowRun.texts(labor.findViewById(R.id.lv_right_now_labor_graph_list)));
    }

    /** Before any sale the labor percentages read 0%, the total too. */
    @Test
    public void laborPercentWithoutSalesReadsZero() throws Exception {
        View labor = laborPage();
        RightNowPagesTest.touch(labor.findViewById(R.id.btn_labor_percentage));
        assertEquals("Total\n 27%", RightNowRun.text(labor, R.id.tv_header_total));
        // The "600" and "560" strings in the labor reply become "0", the test's case of no sales;
        // Retry on the labor page reloads it.
        AppRunner.writeJson(data, RightNowRun.LABOR, RightNowRun.LABOR_101.replace("\"600\"", "\"0\"").replace("\"560\"", "\"0\""));
        labor.findViewById(R.id.btn_retry).performClick();
        // Waits until the header leaves 27%; with zero sales every percentage reads 0%, the total
        // included.
        AppRunner.waitUntil("the labor without sales", () -> !RightNowRun.text(labor, R.id.tv_header_total).equals("Total\n 27%"));
        assertEquals("Total\n 0%", RightNowRun.text(labor, R.id.tv_header_total));
    }

    /** A refresh answered with no data keeps the countdown going to the next one. */
    @Test
    public void countdownGoesOnAfterAReplyWithoutData() throws Exception {
        // Both summary and labor now answer NO DATA, so the next refresh gets no data.
        AppRunner.writeJson(data, RightNowRun.SUMMARY, "{\"response\":\"Error\",\"result\":\"NO DATA\"}");
        AppRunner.writeJson(data, RightNowRun.LABOR, "{\"response\":\"Error\",\"result\":\"NO DATA\"}");
        long loads = RightNowRun.count(backend, RightNowRun.SUMMARY);
        // Advances the main looper's clock by 155 seconds, then waits for a summary request beyond
        // the count taken just before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(155));
        AppRunner.waitUntil("the refresh", () -> RightNowRun.count(backend, RightNowRun.SUMMARY) > loads);
        long refreshed = RightNowRun.count(backend, RightNowRun.SUMMARY);
        // Each poll advances the clock one more second, so time runs on only until a second
        // refresh request arrives; if none comes, the condition never turns true.
        AppRunner.waitUntil("the next refresh", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return RightNowRun.count(backend, RightNowRun.SUMMARY) > refreshed;
        });
    }

    /** A job class's bar lists its employees nearing overtime. */
    @Test
    public void jobClassBarOpensItsEmployeesNearingOvertime() {
        ListView list = laborPage().findViewById(R.id.lv_right_now_labor_graph_list);
        // Row 0 is Server, so its bar opens the Server overtime pop-up.
        list.getChildAt(0).findViewById(R.id.right_now_labor_graph).performClick();

        Intent intent = AppRunner.nextIntent();
        assertEquals("Server", intent.getStringExtra("jobclass"));
        RightNowLaborOvertimePopupActivity popup = (RightNowLaborOvertimePopupActivity) AppRunner.open(intent);
        AppRunner.waitUntil("the employees", () -> ((android.view.ViewGroup) popup.findViewById(R.id.rt_ot_fixed_list)).getChildCount() == 2);
        // The request carries businessId 101, the job class and the user demo.
        assertTrue(backend.requests().contains("GET /mobilebackend/laborOvertime?businessId=101&jobclass=Server&userId=demo"));
        assertTrue(RightNowRun.text(popup, R.id.tv_header).startsWith("Server - Approching Overtime as of"));
        // Dan comes first though the reply lists Ann first, since his 0:45 to overtime is less
        // than her 3:15; Ann's clock 1 reads In, Dan's 0 reads Out.
        assertEquals(List.of("Out", "Dan", "In", "Ann"), RightNowRun.texts(popup.findViewById(R.id.rt_ot_fixed_list)));
        // Cell by cell: Dan's 0:45 shows no text, so his row starts with SOH 2:00; 7.5 reads 7.50
        // and pay 10 reads $10.00; Ann has no SOH text, and her empty clock-out reads --.
        assertEquals(List.of("2:00", "09:45 AM", "03:30 PM", "7.50", "$10.00", "3:15", "10:30 AM", "--", "6.25", "$9.50"),
                RightNowRun.texts(popup.findViewById(R.id.rt_ot_scrollable_list)));
        // the SOH header and its spacer stay while any row has SOH, whichever row comes last
        for (int tap = 0; tap < 2; tap++) {
            assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_hours_to_soh).getVisibility());
            assertEquals(View.VISIBLE, popup.findViewById(R.id.v_empty_hours_to_soh).getVisibility());
            // The checks run before each of two taps on the hours-to-overtime header, covering the
            // first order and the order after one tap.
            popup.findViewById(R.id.tv_hours_to_ot).performClick();
        }
    }

    /** For labor users the category page opens the items in their own screen. */
    @Test
    public void categoryBarOpensItsItemsScreen() {
        assertTrue(RightNowRun.page(controller.get(), 3) instanceof RightNowCategorySalesFragment);
        ListView list = RightNowRun.page(controller.get(), 3).getView().findViewById(R.id.lv_graph_list);
        // Row 1 is the category whose title is checked below as Drinks.
        list.getChildAt(1).findViewById(R.id.cv_blue_gray_horizontal_bar_view).performClick();

        // Built through a controller from the intent the bar started, so the screen can be
        // recreated later.
        ActivityController<RightNowAllItemSalesActivity> screen = Robolectric.buildActivity(RightNowAllItemSalesActivity.class, AppRunner.nextIntent()).setup();
        RightNowAllItemSalesActivity items = screen.get();
        AppRunner.waitUntil("the items", () -> ((ListView) items.findViewById(R.id.lv_graph_list)).getChildCount() > 0);
        assertTrue(RightNowRun.text(items, R.id.tv_title).startsWith("Drinks Sales as of"));
        assertEquals(List.of("Lager", "$27.00"), RightNowRun.texts(items.findViewById(R.id.lv_graph_list)));

        // a rotation keeps the one restored fragment with its category
        RightNowAllItemSalesActivity rotated = screen.recreate().get();
        // Exactly one fragment after recreate means restoring did not add a second copy.
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().size());
        AppRunner.waitUntil("the items again", () -> ((ListView) rotated.findViewById(R.id.lv_graph_list)).getChildCount() > 0);
        assertTrue(RightNowRun.text(rotated, R.id.tv_title).startsWith("Drinks Sales as of"));
    }

    private View laborPage() {
        View labor = RightNowRun.page(controller.get(), 1).getView();
        // Returns once the bar list has at least one row.
        AppRunner.waitUntil("the labor bars", () -> ((ListView) labor.findViewById(R.id.lv_right_now_labor_graph_list)).getChildCount() > 0);
        return labor;
    }
}
