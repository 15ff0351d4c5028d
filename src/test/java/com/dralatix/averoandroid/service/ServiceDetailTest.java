package com.dralatix.averoandroid.service;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.service.ServiceActivity;
import com.dralatix.averoandroid.ui.service.ServiceDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import static com.dralatix.averoandroid.service.ServiceData.column;
import static com.dralatix.averoandroid.service.ServiceData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scorecard of one server, opened from the Service list: items against peers, figures against
 * the peer averages and the pie of the average check.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest {

    /**
     * Ann's Steak, sold at lunch and at dinner (the two rows are added up), and a Salad; peers'
     * figures beside them.
     */
    private static final String ITEMS = "{\"response\":\"Success\",\"data\":[{\"cat_desc\":\"Food\",\"cat_arr\":[{\"maj_categ_desc\":\"Entrees\",\"min_cat_arr\":["
            + "{\"mp\":\"Dinner\",\"rvc\":\"Dining Room\",\"mCD\":\"Steak\",\"eN\":\"60\",\"eQ\":\"2\",\"eCvrs\":\"4\",\"pN\":\"300\",\"pQ\":\"12\",\"pCvrs\":\"30\"},"
            + "{\"mp\":\"Lunch\",\"rvc\":\"Dining Room\",\"mCD\":\"Steak\",\"eN\":\"30\",\"eQ\":\"1\",\"eCvrs\":\"2\",\"pN\":\"100\",\"pQ\":\"4\",\"pCvrs\":\"10\"},"
            + "{\"mp\":\"Dinner\",\"rvc\":\"Dining Room\",\"mCD\":\"Salad\",\"eN\":\"16\",\"eQ\":\"2\",\"eCvrs\":\"4\",\"pN\":\"80\",\"pQ\":\"10\",\"pCvrs\":\"40\"}]}]}]}";

    /** The business's last weeks: 31 per cover, below Ann's 40. */
    private static final String WEEKS = "{\"response\":\"Success\",\"data\":[{\"mp\":\"Lunch\",\"rvc\":\"Dining Room\","
            + "\"fN\":\"2000\",\"bN\":\"1000\",\"oN\":\"100\",\"checks\":\"50\",\"covers\":\"100\"}]}";

    /**
     * A new empty folder is made for each test, so a reply one test rewrites never reaches the
     * next test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The folder root returned by ServiceData.folder. Tests write replacement replies here while
     * the backend is running.
     */
    private Path data;
    /**
     * Records each request as a string of method, path and body, as the assertions compare them.
     */
    private StandInBackend backend;
    /**
     * The scorecard under test. It is set by openAnn, or by a test that starts the screen itself.
     */
    private ServiceDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        data = ServiceData.folder(tmp.getRoot().toPath());
        AppRunner.writeJson(data, ServiceData.PAGE_1, ITEMS);
        AppRunner.writeJson(data, ServiceData.PAGE_3, WEEKS);
        // The backend starts only after every reply file is written, so the first requests already
        // find the items page and the weeks page.
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs in and clicks Ann's row on the Service list. */
    private void openAnn() {
        // Row 0 of the fixed column is Ann's, as the title assertion shows. The click starts the
        // scorecard, which AppRunner.next then picks up.
        ActivityController<ServiceActivity> service = ServiceData.signIn();
        ((LinearLayout) service.get().findViewById(R.id.ll_fixed_list)).getChildAt(0).performClick();
        detail = AppRunner.next(ServiceDetailActivity.class);
    }

    private void waitForPages() {
        // A hidden progress bar alone is not enough. The serverSrv request for page 3 must also
        // have reached the backend, or the pie assertions could run before its reply.
        AppRunner.waitUntil("the pages", () -> detail.findViewById(R.id.pb).getVisibility() != View.VISIBLE
                && backend.requests().stream().anyMatch(r -> r.contains("serverSrv")));
        // Runs the UI work that the replies posted to the main looper, so the views hold their
        // final texts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scorecardShowsItemsFiguresAndPieAgainstPeers() {
        openAnn();
        waitForPages();
        assertEquals("Ann Scorecard", detail.getTitle().toString());
        String day = ServiceData.day();
        // The items request carries the same day as both start and end date, along with Ann's
        // employee id 5001 and class 1 from the Service list.
        assertTrue(backend.requests().contains("POST /mobilebackend/v2/api/servicePopupSrv {\"businessId\":\"101\",\"startDate\":\"" + day
                + "\",\"endDate\":\"" + day + "\",\"employeeId\":\"5001\",\"employeeClassId\":\"1\",\"dateRangeTypeNum\":\"1\",\"emp\":[\"0\"]}"));
        // The page-3 request is a GET whose anchorDate is that same default day.
        assertTrue(backend.requests().contains("GET /mobilebackend/serverSrv?businessId=101&anchorDate=" + day + "&employeeId=5001&employeeClassId=1"));

        // page 1: Steak is 90 over 3 sold and 6 covers; peers 400 over 16 and 40
        assertEquals(Arrays.asList("Description", "Food", "Entrees", "Steak", "Salad", "Avg total Entrees"),
                column(detail, R.id.ll_fixed_list, R.id.tv_description));
        // Rows of the scrollable list line up with the fixed column, so index 3 here is the Steak
        // row: Description, Food, Entrees, Steak.
        View steak = ((ViewGroup) detail.findViewById(R.id.ll_scrollable_list)).getChildAt(3);
        // Worked through: 90/3 = $30, peers 400/16 = $25, 3 sold over 6 covers = 50.0%, 16/40 =
        // 40.0%, 90/6 = $15, 400/40 = $10, and the comparison is 30 − 25 = $5.
        assertEquals(Arrays.asList("$30", "$25", "50.0%", "40.0%", "$15", "$10", "$5"), Arrays.asList(
                text(steak, R.id.tv_avg_item_price), text(steak, R.id.tv_avg_item_price_peers), text(steak, R.id.tv_avg_item_covers_self),
                text(steak, R.id.tv_avg_item_cover_peers), text(steak, R.id.tv_avg_check_covers_self), text(steak, R.id.tv_avg_check_covers_peers),
                text(steak, R.id.tv_peer_comparison)));
        // the average row weighs the item price by quantity: 106 over 5 sold
        View average = ((ViewGroup) detail.findViewById(R.id.ll_scrollable_list)).getChildAt(5);
        // Index 5 is the Avg total Entrees row. 106 is Steak's 90 plus Salad's 16, and 5 is 3 plus
        // 2 sold, giving 21.2.
        assertEquals("$21.2", text(average, R.id.tv_avg_item_price));

        // page 2: the peers are all three servers, Ann included
        assertEquals("Ann", text(detail, R.id.tv_table_header_two));
        // The peer value is the mean covers of all three servers: (10 + 25 + 20) / 3 = 18.3.
        assertEquals(Arrays.asList("10", "18.3", "-45.4%"), Arrays.asList(text(detail, R.id.tv_section_one_row_two_value_name),
                text(detail, R.id.tv_section_one_row_two_value_peers), text(detail, R.id.tv_section_one_row_two_value_variance)));
        // The row is labelled net, so it compares the net figures from ServiceData.
        assertEquals("Net sales", text(detail, R.id.tv_section_two_row_one_header_gross_sales));
        // The peers' mean net is (400 + 300 + 500) / 3 = 400, which equals Ann's 400. With no
        // difference, the variance reads "--".
        assertEquals(Arrays.asList("$400.00", "$400.00", "--"), Arrays.asList(text(detail, R.id.tv_section_two_row_one_value_name),
                text(detail, R.id.tv_section_two_row_one_value_peers), text(detail, R.id.tv_section_two_row_one_value_variance)));
        // Ann's figure is 400 net over 10 covers = $40.00. The peers' figure is 1200 over 55
        // covers = $21.82, a ratio of totals rather than a mean of per-server ratios.
        assertEquals(Arrays.asList("$40.00", "$21.82"), Arrays.asList(text(detail, R.id.tv_total_section_value_name),
                text(detail, R.id.tv_total_section_value_peers)));

        // page 3: Ann's 40.00 per cover against the business's 31.00; touching the pie names the slice
        ((ViewPager) detail.findViewById(R.id.vp)).setCurrentItem(2, false);
        // Page index 2 is the third page, the pie of the average check.
        assertEquals("Total avg check $40.00", text(detail, R.id.tv_right_label));
        ViewGroup graph = detail.findViewById(R.id.rl_graph_container);
        // The pie is the last child added to the graph container.
        View pie = graph.getChildAt(graph.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the centre of the pie is enough to bring up the tooltip.
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pie.getWidth() / 2f, pie.getHeight() / 2f, 0));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_tooltip).getVisibility());
        // Ann's food is 300 over 10 covers = $30.00, which is 300/400 = 75% of her net.
        assertEquals(Arrays.asList("Food", "75%", "$30.00"), Arrays.asList(text(detail, R.id.tv_label),
                text(detail, R.id.tv_percentage), text(detail, R.id.tv_value)));
        // The arrow points up because Ann's 40 is above the business's (2000 + 1000 + 100) / 100
        // covers = 31 from WEEKS.
        assertEquals(R.drawable.arrowup, shadowOf(((ImageView) detail.findViewById(R.id.iv_arrow)).getDrawable()).getCreatedFromResId());
    }

    /** Cy excluded on the list leaves the peers; Ben, whose id 50 is part of Cy's 5003, stays. */
    @Test
    public void excludedServerAloneLeavesThePeers() throws Exception {
        // Ben's id becomes "50", a prefix of Cy's "5003". If excluding Cy dropped Ben as well, the
        // peer average would fall to Ann's 10.
        AppRunner.writeJson(data, ServiceData.SERVICE, ServiceData.servers(
                ServiceData.server("5001", "Ann", "1", "Server", "Lunch", "Dining Room", 400, 300, 80, 10, 5, 60, 300),
                ServiceData.server("50", "Ben", "2", "Bartender", "Dinner", "Bar", 300, 100, 200, 20, 10, 30, 200),
                ServiceData.server("5003", "Cy", "1", "Server", "Dinner", "Dining Room", 500, 350, 150, 25, 8, 100, 400)));
        LinearLayout rows = ServiceData.signIn().get().findViewById(R.id.ll_fixed_list);
        // Row 1 of this list is Cy's. Ann stays at row 0, where the test clicks after the
        // exclusion.
        View cy = rows.getChildAt(1);
        // A long press shows the row's exclude button, which is clicked next.
        cy.performLongClick();
        cy.findViewById(R.id.btn_exclude).performClick();
        rows.getChildAt(0).performClick();
        detail = AppRunner.next(ServiceDetailActivity.class);
        waitForPages();
        // covers: Ann's 10 against Ann's and Ben's 15
        assertEquals(Arrays.asList("10", "15.0"), Arrays.asList(text(detail, R.id.tv_section_one_row_two_value_name),
                text(detail, R.id.tv_section_one_row_two_value_peers)));
    }

    @Test
    public void itemsPageIsBuiltUnderADecimalCommaLocale() {
        // Signing in happens before the locale switch, so only the scorecard is built under German
        // defaults.
        ActivityController<ServiceActivity> service = ServiceData.signIn();
        Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma. The assertions expect the same "$30" and "$5" as
        // in the default-locale test.
        Locale.setDefault(Locale.GERMANY);
        try {
            ((LinearLayout) service.get().findViewById(R.id.ll_fixed_list)).getChildAt(0).performClick();
            detail = AppRunner.next(ServiceDetailActivity.class);
            waitForPages();
            assertEquals("Steak", column(detail, R.id.ll_fixed_list, R.id.tv_description).get(3));
            View steak = ((ViewGroup) detail.findViewById(R.id.ll_scrollable_list)).getChildAt(3);
            assertEquals(Arrays.asList("$30", "$5"), Arrays.asList(text(steak, R.id.tv_avg_item_price), text(steak, R.id.tv_peer_comparison)));
        } finally {
            // Restored in finally, so later tests in the same JVM do not run under German defaults
            // even if an assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void shareBuildsAPdfOfTheScorecardForEmail() {
        // The export writes a file, so the storage permission is granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openAnn();
        waitForPages();
        detail.onMenuItemSelected(0, new RoboMenuItem(R.id.export));
        // The started intent is a chooser, and the email intent sits inside it as EXTRA_INTENT.
        Intent email = AppRunner.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("ServiceDetails Report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The attachment is the generated file, recognised by its .pdf ending.
        assertTrue(email.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".pdf"));
        // on the figures page the page itself is shared
        ((ViewPager) detail.findViewById(R.id.vp)).setCurrentItem(1, false);
        detail.onMenuItemSelected(0, new RoboMenuItem(R.id.export));
        email = AppRunner.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ServiceDetails Report", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Leaving the scorecard while its PDF is being made closes the progress dialog with it. */
    @Test
    public void leavingWhileSharingClosesTheProgressDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((LinearLayout) ServiceData.signIn().get().findViewById(R.id.ll_fixed_list)).getChildAt(0).performClick();
        // The scorecard is built here rather than through AppRunner.next, so the test holds its
        // controller and can destroy it mid-export.
        ActivityController<ServiceDetailActivity> controller = Robolectric.buildActivity(ServiceDetailActivity.class, AppRunner.nextIntent()).setup();
        detail = controller.get();
        waitForPages();
        detail.onMenuItemSelected(0, new RoboMenuItem(R.id.export));
        // The screen is torn down while the export's progress dialog is still up.
        controller.pause().stop().destroy();
        // getLatestDialog is the export's progress dialog, shown by the export menu item above.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // lets the export end in this test: with the file, or with the error if the screen went
        // while it was being drawn
        AppRunner.waitUntil("the export's end", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || "Error exporting to pdf.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void errorReplyShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        // Only the items page fails. The weeks reply stays valid.
        ServiceData.error(data, ServiceData.PAGE_1, "Scorecard unavailable");
        openAnn();
        AppRunner.waitUntil("the error", () -> detail.findViewById(R.id.ll_error_container).getVisibility() == View.VISIBLE);
        // The error text is the reply's result with a full stop added.
        assertEquals("Scorecard unavailable.", text(detail, R.id.tv_error));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_main_container).getVisibility());
        // The good reply is put back before retry, so the new request finds it.
        AppRunner.writeJson(data, ServiceData.PAGE_1, ITEMS);
        detail.findViewById(R.id.btn_retry).performClick();
        waitForPages();
        assertEquals(View.GONE, detail.findViewById(R.id.ll_error_container).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_main_container).getVisibility());
        assertEquals("Steak", column(detail, R.id.ll_fixed_list, R.id.tv_description).get(3));
    }
}
