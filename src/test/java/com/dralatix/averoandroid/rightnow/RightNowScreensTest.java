package com.dralatix.averoandroid.rightnow;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowEmployeePopUpActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowHourlyRvcInfoActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowInfoActivity;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens Right Now opens (revenue centres, employees of an item, info) and its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class RightNowScreensTest {

    /** Salmon: Ann 4 + 2 (net 76 + 38), Bob 1 (net 14). */
    static final String EMPLOYEES_SALMON = """
            {"response":"Success","data":[
             {"emp_id":"E1","emp_name":"Ann","rvc":"Dining Room","open_flag":"0","qty":"4","gross":"80","net":"76"},
             {"emp_id":"E1","emp_name":"Ann","rvc":"Dining Room","open_flag":"1","qty":"2","gross":"40","net":"38"},
             {"emp_id":"E2","emp_name":"Bob","rvc":"Bar","open_flag":"1","qty":"1","gross":"15","net":"14"}]}
            """;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so a test can rewrite a reply after sign-in; the backend then serves the new file to
     * later requests.
     */
    private Path data;
    private StandInBackend backend;
    private ActivityController<RightNowActivity> controller;

    @Before
    public void setUp() throws Exception {
        RightNowRun.reset();
        data = RightNowRun.data(folder.getRoot().toPath());
        AppRunner.writeJson(data, RightNowRun.EMP_POPUP, EMPLOYEES_SALMON);
        backend = RightNowRun.startBackend(data);
        // Signing in here waits for all four pages, so each test can read page 3 at once.
        controller = RightNowRun.signIn("rightnow");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
    }

    /** The hourly total header opens the day's sales by revenue centre. */
    @Test
    public void hourlyTotalOpensSalesByRevenueCentre() {
        // The hourly page's total header is clickable and starts the revenue-centre screen.
        RightNowRun.page(controller.get(), 0).getView().findViewById(R.id.tv_header_right_now_info_total_data).performClick();
        RightNowHourlyRvcInfoActivity info = (RightNowHourlyRvcInfoActivity) RightNowRun.next();
        ListView list = info.findViewById(R.id.lv_graph_list);
        // The list fills after its own request, and two rows means both revenue centres have
        // arrived.
        AppRunner.waitUntil("the revenue centres", () -> list.getChildCount() == 2);
        assertEquals("SALES by RVC", RightNowRun.text(info, R.id.tv_header));
        assertEquals("Total Sales: $560", RightNowRun.text(info, R.id.tv_header_info_total_data));
        // Dining Room 280 + 190 = 470 and Bar 90 add up to the 560 in the header.
        assertEquals(List.of("Dining Room", "$470.00", "Bar", "$90.00"), RightNowRun.texts(list));
    }

    /** An item's bar opens the employees who sold it, with quantity, sales and shares. */
    @Test
    public void itemBarOpensTheEmployeesWhoSoldIt() {
        ListView items = RightNowRun.page(controller.get(), 3).getView().findViewById(R.id.lv_graph_list);
        // Row 0 of the items page is Salmon, the largest item at 114.
        items.getChildAt(0).findViewById(R.id.cv_blue_gray_horizontal_bar_view).performClick();
        RightNowEmployeePopUpActivity popup = (RightNowEmployeePopUpActivity) RightNowRun.next();
        ViewGroup names = popup.findViewById(R.id.ll_fixed_list);
        AppRunner.waitUntil("the employees", () -> names.getChildCount() == 2);

        // The request carries Salmon's item_num, 101, taken from the summary.
        assertTrue(backend.requests().contains("GET /mobilebackend/realTimeEmpPopup?businessId=101&itemId=101"));
        assertEquals("Salmon Employee Sales\n", RightNowRun.text(popup, R.id.tv_header));
        // Totals are summed over the popup rows: quantity 4 + 2 + 1 = 7 and net 76 + 38 + 14 =
        // 128, with Ann's two rows merged.
        assertEquals("Qty: 7", RightNowRun.text(popup, R.id.tv_header_info_total_qty));
        assertEquals("Sales: $128.00", RightNowRun.text(popup, R.id.tv_header_info_total_sales));
        // Compared as sets, because the order before sorting is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Ann", "Bob")), new HashSet<>(RightNowRun.texts(names)));

        // Tapping the quantity heading sorts the rows by quantity, smallest first: Bob 1, then Ann
        // 6.
        popup.findViewById(R.id.tv_qty).performClick();
        assertEquals(List.of("Bob", "Ann"), RightNowRun.texts(names));
        // Per employee: net, quantity, net per unit, then quantity as a share of that employee's
        // checks and of their covers from the summary's employee rows. Bob: 14, 1, 14, 1 of 1
        // check = 100%, 1 of 2 covers = 50%. Ann: 76 + 38 = 114, 6, 114 / 6 = 19, 6 of 2 + 6 = 8
        // checks = 75%, 6 of 4 + 10 = 14 covers = 42.86%.
        assertEquals(List.of("$14.00", "1", "$14.00", "100.00%", "50.00%", "$114.00", "6", "$19.00", "75.00%", "42.86%"),
                RightNowRun.texts(popup.findViewById(R.id.ll_scrollable_list)));
    }

    /** An employee with no summary row has no checks or covers to divide by: both shares show "--". */
    @Test
    public void anEmployeeWithoutChecksOrCoversShowsDashes() throws Exception {
        // Cal (E9) has no row in the summary's employee data. The reply is replaced after sign-in
        // but before the click, so the popup request receives it.
        AppRunner.writeJson(data, RightNowRun.EMP_POPUP, "{\"response\":\"Success\",\"data\":["
                + "{\"emp_id\":\"E9\",\"emp_name\":\"Cal\",\"rvc\":\"Dining Room\",\"open_flag\":\"0\",\"qty\":\"3\",\"gross\":\"30\",\"net\":\"27\"}]}");
        ListView items = RightNowRun.page(controller.get(), 3).getView().findViewById(R.id.lv_graph_list);
        items.getChildAt(0).findViewById(R.id.cv_blue_gray_horizontal_bar_view).performClick();
        RightNowEmployeePopUpActivity popup = (RightNowEmployeePopUpActivity) RightNowRun.next();
        ViewGroup names = popup.findViewById(R.id.ll_fixed_list);
        AppRunner.waitUntil("the employee", () -> names.getChildCount() == 1);
        // Net 27, quantity 3, per unit 27 / 3 = 9; with no checks or covers, both shares are
        // dashes.
        assertEquals(List.of("$27.00", "3", "$9.00", "--", "--"), RightNowRun.texts(popup.findViewById(R.id.ll_scrollable_list)));
    }

    /** The info screen names the user, business, day, currency and the last change. */
    @Test
    public void infoScreenShowsWhatTheDataIsFor() {
        // Menu items are sent straight to onOptionsItemSelected with a RoboMenuItem, without
        // opening the menu.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.info));
        RightNowInfoActivity info = (RightNowInfoActivity) RightNowRun.next();
        assertEquals("Rightnow Demo", RightNowRun.text(info, R.id.tv_username));
        assertEquals("Demo Bistro", RightNowRun.text(info, R.id.tv_business));
        assertEquals("Demo Restaurant Group", RightNowRun.text(info, R.id.tv_group));
        assertEquals("USD", RightNowRun.text(info, R.id.tv_currency));
        // The time varies, so only its shape is checked: one or two hour digits, two minute
        // digits, then AM or PM.
        assertTrue(RightNowRun.text(info, R.id.tv_last_trans_time).matches("Last change: +\\d{1,2}:\\d\\d [AP]M"));
    }

    /** Share renders the screen to a PDF and hands it to an e-mail intent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsThePageAsPdf() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.export));
        // The PDF is drawn on another thread: the main looper stays still meanwhile.
        for (int i = 0; i < 2000 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            // Polls every 10 ms, at most 2000 times (about 20 seconds), until a started activity
            // is recorded.
            Thread.sleep(10);
        }
        // The started intent carries the mail intent in EXTRA_INTENT.
        Intent mail = AppRunner.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Right Now Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        File pdf = AppRunner.sharedFile(mail);
        // The attached file must be a non-empty .pdf.
        assertTrue(pdf.getName().endsWith(".pdf") && pdf.length() > 0);
    }

    /** About opens the about screen; sign out goes back to the login screen. */
    @Test
    public void aboutAndSignOut() {
        RightNowActivity activity = controller.get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        // Only the target class of the started intent is checked; the About screen itself is not
        // built.
        assertEquals(AboutActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // Sign-out also finishes the Right Now activity.
        assertTrue(activity.isFinishing());
    }
}
