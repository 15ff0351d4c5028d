/*
 * Checks how Right Now and its pop-ups show the backend's error replies and recover through Retry.
 * Each test writes the reply it wants into the data folder with AppRunner.writeJson before the
 * request is made, then waits for the error view. For Retry, it rewrites the same path with a good
 * reply before clicking, so the next request gets that reply. setUp prepares the folder and starts
 * the backend before any test writes, and tearDown stops the activity before the backend.
 */
package com.dralatix.averoandroid.rightnow;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowEmployeePopUpActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowLaborOvertimePopupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Path;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What Right Now shows for the backend's error replies, and Retry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class RightNowErrorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path data;
    private StandInBackend backend;
    /**
     * Stays null if a test throws before starting Right Now, hence the check in tearDown.
     */
    private ActivityController<RightNowActivity> controller;

    @Before
    public void setUp() throws Exception {
        RightNowRun.reset();
        data = RightNowRun.data(folder.getRoot().toPath());
        backend = RightNowRun.startBackend(data);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    /** The server's message in the error view; Retry loads the pages. */
    @Test
    public void errorReplyShowsTheErrorAndRetryLoadsAgain() throws Exception {
        // In place before the activity starts, so its first load gets the error.
        AppRunner.writeJson(data, RightNowRun.SUMMARY, RightNowRun.ERROR);
        controller = RightNowRun.start("rightnow");
        RightNowActivity activity = controller.get();
        View error = activity.findViewById(R.id.ll_error_container);
        // Loading is asynchronous, so the test polls rather than checking at once.
        AppRunner.waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Server busy.", RightNowRun.text(activity, R.id.tv_error));

        // Rewritten before the click so the Retry request gets SUMMARY_101, which draws a total of
        // $560 on page 0; the error view must then be hidden.
        AppRunner.writeJson(data, RightNowRun.SUMMARY, RightNowRun.SUMMARY_101);
        error.findViewById(R.id.btn_retry).performClick();
        RightNowRun.waitForPages(activity);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Total\n$560", RightNowRun.text(RightNowRun.page(activity, 0).getView(), R.id.tv_header_right_now_info_total_data));
    }

    /** NO DATA is not an error but shows "No data". */
    @Test
    public void noDataReplyShowsNoData() throws Exception {
        // The response is Error, yet the result NO DATA shows the text No data in the error view,
        // with the main container hidden.
        AppRunner.writeJson(data, RightNowRun.SUMMARY, "{\"response\":\"Error\",\"result\":\"NO DATA\"}");
        controller = RightNowRun.start("rightnow");
        RightNowActivity activity = controller.get();
        AppRunner.waitUntil("the error view", () -> activity.findViewById(R.id.ll_error_container).getVisibility() == View.VISIBLE);
        assertEquals("No data", RightNowRun.text(activity, R.id.tv_error));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_container).getVisibility());
    }

    /** A terminated session goes back to the login screen. */
    @Test
    public void terminatedSessionGoesToLogin() throws Exception {
        AppRunner.writeJson(data, RightNowRun.SUMMARY, "{\"response\":\"Error\",\"result\":\"Session Terminated\"}");
        controller = RightNowRun.start("rightnow");
        Intent login = AppRunner.nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Tested as a bit mask, since other flags may be set too; the Right Now activity must also
        // be finishing.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(controller.get().isFinishing());
    }

    /** A failed labor refresh shows the labor page's own error view; its Retry loads again. */
    @Test
    public void laborRefreshErrorAndRetry() throws Exception {
        controller = RightNowRun.signIn("demo");
        // The labor page is taken before its reply is switched to the error, so the same view is
        // checked after the refresh.
        View labor = RightNowRun.page(controller.get(), 1).getView();
        AppRunner.writeJson(data, RightNowRun.LABOR, RightNowRun.ERROR);
        // Advances the main looper's clock by 151 seconds; the test then expects the labor page to
        // have reloaded and met the error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(151));
        // Looked up inside the labor page's view, which has its own error container.
        View error = labor.findViewById(R.id.ll_error_container);
        AppRunner.waitUntil("the labor error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Server busy.", RightNowRun.text(labor, R.id.tv_error));

        AppRunner.writeJson(data, RightNowRun.LABOR, RightNowRun.LABOR_101);
        error.findViewById(R.id.btn_retry).performClick();
        // Success shows as the labor main container becoming visible, with a total of 5.
        AppRunner.waitUntil("the labor bars", () -> labor.findViewById(R.id.ll_main_container).getVisibility() == View.VISIBLE);
        assertEquals("Total\n 5", RightNowRun.text(labor, R.id.tv_header_total));
    }

    /** The item's employees and a job class's overtime list: error view, then Retry. */
    @Test
    public void popUpErrorsAndRetry() throws Exception {
        controller = RightNowRun.signIn("demo");
        AppRunner.writeJson(data, RightNowRun.EMP_POPUP, RightNowRun.ERROR);
        Intent employees = new Intent(RuntimeEnvironment.getApplication(), RightNowEmployeePopUpActivity.class).putExtra("itemNo", "101").putExtra("itemDesc", "Salmon");
        // The employees pop-up has its own error container id, but the message still sits in
        // tv_error.
        retryAfterError(AppRunner.open(employees), R.id.ll_todayscheck_error_container, RightNowRun.EMP_POPUP, RightNowScreensTest.EMPLOYEES_SALMON, R.id.ll_fixed_list);

        // Written only after the employees pop-up recovered, so the overtime pop-up meets its own
        // error.
        AppRunner.writeJson(data, RightNowRun.OVERTIME, RightNowRun.ERROR);
        Intent overtime = new Intent(RuntimeEnvironment.getApplication(), RightNowLaborOvertimePopupActivity.class).putExtra("jobclass", "Server");
        retryAfterError(AppRunner.open(overtime), R.id.rt_ot_popup_error_container, RightNowRun.OVERTIME, RightNowLaborTest.OVERTIME_SERVER, R.id.rt_ot_fixed_list);
    }

    /**
     * Waits for the pop-up's error view with Server busy., writes json to path, clicks Retry, then
     * waits for exactly two children in rowsId, so each reply used here must give two rows; the
     * error view must then be gone.
     */
    private void retryAfterError(android.app.Activity popup, int errorId, String path, String json, int rowsId) throws Exception {
        View error = popup.findViewById(errorId);
        AppRunner.waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Server busy.", RightNowRun.text(popup, R.id.tv_error));
        AppRunner.writeJson(data, path, json);
        error.findViewById(R.id.btn_retry).performClick();
        AppRunner.waitUntil("the rows", () -> ((ViewGroup) popup.findViewById(rowsId)).getChildCount() == 2);
        assertEquals(View.GONE, error.getVisibility());
    }
}
