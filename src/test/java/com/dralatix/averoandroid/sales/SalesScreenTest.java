/*
 * Drives the Sales screens end to end under Robolectric. Each test resets app state, writes reply
 * files into a temporary folder, and starts a local backend that serves those files and records
 * every request it receives. Tests sign in through the login screen, build SalesActivity from the
 * intent that login fires, and read the four graph fragments held by the activity's ViewPager.
 * Filter changes go through the real SalesFilterActivity preferences and take effect when the same
 * ActivityController is paused and resumed, so the helpers need controller and sales to have been
 * set by signIn or signInWithSalesReply first. Assertions check both the drawn labels and the
 * request lines the backend logged.
 */
package com.dralatix.averoandroid.sales;

import android.content.Intent;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.ui.sales.SalesFilterActivity;
import com.dralatix.averoandroid.ui.sales.SalesGraph1Fragment;
import com.dralatix.averoandroid.ui.sales.SalesGraph2Fragment;
import com.dralatix.averoandroid.ui.sales.SalesGraph3Fragment;
import com.dralatix.averoandroid.ui.sales.SalesGraph4Fragment;
import com.dralatix.averoandroid.ui.sales.SalesInfoActivity;
import com.dralatix.averoandroid.widgets.AveroDatePreference;
import com.dralatix.averoandroid.widgets.AveroMultiSelectListPreference;
import com.itextpdf.text.pdf.PdfReader;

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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Sales screens from sign-in, against the stand-in with the data of {@link SalesData}.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesScreenTest {

    /**
     * A fresh folder for each test, deleted by JUnit afterwards, so reply files written by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Root of the reply files; tests overwrite files under it between steps to change what the
     * backend answers next.
     */
    private Path data;
    /**
     * Started in setUp and stopped in tearDown; requests() lists each request line it has served,
     * in the form "GET /path?query".
     */
    private StandInBackend backend;
    /**
     * Set only by signIn or signInWithSalesReply; filter() needs it to pause and resume the same
     * activity instance.
     */
    private ActivityController<SalesActivity> controller;
    private SalesActivity sales;

    @Before
    public void setUp() throws Exception {
        // Runs before the data is written, so that state left in the app by an earlier test does
        // not carry into this one.
        SalesData.resetAppState();
        data = SalesData.write(folder.getRoot().toPath());
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs in as "sales" through the login screen; the app opens the Sales screen. */
    private void signIn() {
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "sales", "sales123");
        // The login screen fires an intent rather than starting the activity inside the test, so
        // the test builds SalesActivity from that intent and the screen gets exactly what login
        // passed.
        Intent intent = AppRunner.nextIntent();
        assertEquals(SalesActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(SalesActivity.class, intent).setup();
        sales = controller.get();
        // The first bar's label is empty until the pager has made graph 1 and the reply has been
        // drawn, so a "$" in it means the figures are in.
        AppRunner.waitUntil("graph 1", () -> bar(SalesGraph1Fragment.class, R.id.rl_bar1).contains("$"));
    }

    /** The view of a graph page, or null before the pager has made it. */
    private View page(Class<? extends Fragment> type) {
        // Fragments without a view yet are skipped; if none is left the caller gets null, which
        // text and bar turn into an empty string.
        for (Fragment fragment : sales.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private String text(Class<? extends Fragment> type, int id) {
        View page = page(type);
        // An empty string rather than an exception lets waitUntil keep polling while a page is
        // still being built.
        return page == null ? "" : ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The date-and-value label of one bar of graphs 1 to 3. */
    private String bar(Class<? extends Fragment> type, int bar) {
        View page = page(type);
        // Each bar is a layout with its own tv_date_value inside, so the bar id is looked up first
        // and the label within it.
        return page == null ? "" : ((TextView) page.findViewById(bar).findViewById(R.id.tv_date_value)).getText().toString();
    }

    private static String daysAgo(int days, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        // Locale.US keeps month and weekday names in English whatever the default locale is,
        // matching the texts the assertions expect.
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /** Opens the filter screen from the menu, lets a choice be made, and comes back to Sales. */
    private void filter(java.util.function.Consumer<SalesFilterActivity> choice) {
        // The filter screen is reached through the options menu, and AppRunner.next returns the
        // activity that the menu started.
        sales.onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        SalesFilterActivity filters = AppRunner.next(SalesFilterActivity.class);
        choice.accept(filters);
        // Finishing the filter screen and then pausing and resuming Sales reproduces coming back
        // from it; the resume step is where Sales picks up the changed preferences before the next
        // assertion.
        filters.finish();
        controller.pause().resume();
    }

    /** Waits until the screen shows what is expected (graphs redraw after a layout pass). */
    private static void shows(String expected, java.util.function.Supplier<String> actual) {
        try {
            // When the wait fails with an AssertionError, asserting again reports the expected
            // text and the last one shown side by side.
            AppRunner.waitUntil(expected, () -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.get());
        }
    }

    private static void choose(SalesFilterActivity filters, String key, String value) {
        ListPreference preference = (ListPreference) filters.findPreference(key);
        // Like the preference dialog, the change listener is asked first and the value is stored
        // only if it accepts, so a rejected choice leaves the preference unchanged.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
    }

    private void touch(View target, int dx, int dy) {
        int[] window = new int[2];
        target.getLocationInWindow(window);
        // Only an ACTION_DOWN is sent, at the target's top-left corner in window coordinates plus
        // dx and dy; a dy of half the height, for example, hits the middle of a horizontal bar.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, window[0] + dx, window[1] + dy, 0);
        // Dispatching through the decor view lets the normal touch routing find the bar under that
        // point.
        sales.getWindow().getDecorView().dispatchTouchEvent(down);
    }

    @Test
    public void signInOpensSalesWithTheFourGraphsOfTheStandInData() {
        signIn();
        // The default anchor is yesterday, and the first load asks for that one day as both start
        // and end date, with the budget.
        String anchor = daysAgo(1, "yyyyMMdd");
        assertTrue(backend.requests().contains("GET /mobilebackend/v4/api/salesSrv4?businessId=101&startDate=" + anchor
                + "&endDate=" + anchor + "&budget=1"));

        assertEquals("Total net sales", text(SalesGraph1Fragment.class, R.id.tv_title));
        // 490 net on the anchor day against 390 for SDLY; (490 - 390) / 390 = 25.64%, shown below
        // as +25.6%.
        assertEquals("  " + daysAgo(1, "MMM d, yyyy") + ":  $490.00", bar(SalesGraph1Fragment.class, R.id.rl_bar1));
        assertEquals("SDLY  $390.00", bar(SalesGraph1Fragment.class, R.id.rl_bar2));
        assertEquals("+25.6%", text(SalesGraph1Fragment.class, R.id.tv_variance_value));

        assertEquals("Total avg cover", text(SalesGraph2Fragment.class, R.id.tv_title));
        // 490 net over the 30 covers that graph 4 shows for the same day is 16.333, drawn as
        // $16.33.
        assertTrue(bar(SalesGraph2Fragment.class, R.id.rl_bar1).endsWith("$16.33"));

        assertEquals("Total Covers", text(SalesGraph3Fragment.class, R.id.tv_title));
        assertEquals("+20%", text(SalesGraph3Fragment.class, R.id.tv_variance_value));

        String weekday = daysAgo(1, "EEEE");
        // Graph 4 compares the anchor's weekday over six weeks: the oldest bar is 1 + 5 × 7 = 36
        // days back and the newest is the anchor day itself.
        assertEquals("Last 6 " + weekday + "s", text(SalesGraph4Fragment.class, R.id.tv_title));
        assertEquals(daysAgo(36, "MMM d"), text(SalesGraph4Fragment.class, R.id.tv_date_1));
        assertEquals(daysAgo(1, "MMM d"), text(SalesGraph4Fragment.class, R.id.tv_date_6));
        assertEquals("Covers", text(SalesGraph4Fragment.class, R.id.tv_right_y_axis_label));
    }

    @Test
    public void touchingABarShowsItsTooltip() {
        signIn();
        // Graph 4's tooltip includes the day's high temperature, which arrives in a separate
        // weather reply, so the weather cache must fill first.
        AppRunner.waitUntil("the weather", () -> !AveroApplication.weatherCache.isEmpty());

        View graph1 = page(SalesGraph1Fragment.class);
        View blue = graph1.findViewById(R.id.rl_bar1).findViewById(R.id.cv_blue_yellow_gray_black_patch_horizontal_bar_view);
        // Five pixels in from the left edge lands on the first segment of the bar.
        touch(blue, 5, blue.getHeight() / 2);
        assertEquals(View.VISIBLE, graph1.findViewById(R.id.ll_tooltip).getVisibility());
        // food less promos: 90 + 200 of 490 net
        assertEquals("  $290.00  |  59.2%", ((TextView) graph1.findViewById(R.id.tv_value)).getText().toString());

        ((ViewPager) sales.findViewById(R.id.vp)).setCurrentItem(3, false);
        // Jumping to the fourth page without smooth scrolling lets its fragment view be found
        // right away.
        View graph4 = page(SalesGraph4Fragment.class);
        View newest = graph4.findViewById(R.id.cv_blue_vertical_bar_view_6);
        // Two pixels above the bottom edge stays inside the vertical bar even when the bar is
        // short.
        touch(newest, newest.getWidth() / 2, newest.getHeight() - 2);
        assertEquals(View.VISIBLE, graph4.findViewById(R.id.ll_tooltip).getVisibility());
        assertEquals("$490.00", ((TextView) graph4.findViewById(R.id.tv_sales_value)).getText().toString());
        assertEquals("30 Covers", ((TextView) graph4.findViewById(R.id.tv_checks_covers_value)).getText().toString());
        assertEquals("68\u00B0", ((TextView) graph4.findViewById(R.id.tv_high_temp)).getText().toString());
    }

    @Test
    public void theTooltipsShowEachBarsVarianceAgainstItsBudget() throws Exception {
        signIn();

        // graph 1: food 290 against 270 budgeted, then the budget patch, which shows no variance
        View graph1 = page(SalesGraph1Fragment.class);
        View blue = graph1.findViewById(R.id.rl_bar1).findViewById(R.id.cv_blue_yellow_gray_black_patch_horizontal_bar_view);
        touch(blue, 5, blue.getHeight() / 2);
        // With the food segment touched, the budget line reads 290 - 270 = $20.00.
        assertEquals("Var: $20.00", ((TextView) graph1.findViewById(R.id.tv_budget)).getText().toString());
        // patchEndX is a private field of the bar view, read by reflection, holding the x where
        // the budget patch ends; touching five pixels left of it hits the patch itself.
        java.lang.reflect.Field patchEndX = blue.getClass().getDeclaredField("patchEndX");
        patchEndX.setAccessible(true);
        touch(blue, patchEndX.getInt(blue) - 5, blue.getHeight() / 2);
        assertEquals("Budget:", ((TextView) graph1.findViewById(R.id.tv_value)).getText().toString());
        assertEquals(" ", ((TextView) graph1.findViewById(R.id.tv_budget)).getText().toString());
        assertEquals(" ", ((TextView) graph1.findViewById(R.id.tv_budget_per)).getText().toString());

        // graph 2: the bar's 16.33 per cover against 16.67 budgeted (450 over 27 covers)
        ((ViewPager) sales.findViewById(R.id.vp)).setCurrentItem(1, false);
        View graph2 = page(SalesGraph2Fragment.class);
        View food = graph2.findViewById(R.id.rl_bar1).findViewById(R.id.cv_blue_yellow_gray_horizontal_bar_view);
        touch(food, 5, food.getHeight() / 2);
        // 450 budget over 27 covers is 16.667; 16.333 - 16.667 = -0.33, and -0.33 / 16.667 rounds
        // to -2%.
        assertEquals("Var: $-0.33", ((TextView) graph2.findViewById(R.id.tv_budget)).getText().toString());
        assertEquals("-2%", ((TextView) graph2.findViewById(R.id.tv_budget_per)).getText().toString());

        // graph 3: 30 covers against 27 budgeted
        ((ViewPager) sales.findViewById(R.id.vp)).setCurrentItem(2, false);
        View graph3 = page(SalesGraph3Fragment.class);
        View covers = graph3.findViewById(R.id.rl_bar1).findViewById(R.id.cv_blue_horizontal_bar_view);
        touch(covers, 5, covers.getHeight() / 2);
        // (30 - 27) / 27 = 11.1%.
        assertEquals("11.1%", ((TextView) graph3.findViewById(R.id.tv_budget_per)).getText().toString());

        // graph 4: the newest day's 490 against 450 budgeted
        ((ViewPager) sales.findViewById(R.id.vp)).setCurrentItem(3, false);
        View graph4 = page(SalesGraph4Fragment.class);
        View newest = graph4.findViewById(R.id.cv_blue_vertical_bar_view_6);
        touch(newest, newest.getWidth() / 2, newest.getHeight() - 2);
        assertEquals("Var: $40", ((TextView) graph4.findViewById(R.id.tv_budget_var)).getText().toString());
        // 40 / 450 = 8.89%, shown after a separator as " | 8.9%".
        assertEquals(" | 8.9%", ((TextView) graph4.findViewById(R.id.tv_budget_per)).getText().toString());
    }

    @Test
    public void eachFilterChoiceChangesTheRequestOrTheGraphs() {
        signIn();
        filter(f -> choose(f, "chooseGrossOrNet", "Gross"));
        shows("Total gross sales", () -> text(SalesGraph1Fragment.class, R.id.tv_title));
        // Switching to gross changes only what is drawn here: SDLY becomes 400 instead of 390 net.
        shows("SDLY  $400.00", () -> bar(SalesGraph1Fragment.class, R.id.rl_bar2));

        filter(f -> {
            AveroMultiSelectListPreference mealPeriods = (AveroMultiSelectListPreference) f.findPreference("chooseMealPeriod");
            // The multi-select listener must accept the set before setValues stores it, the same
            // order choose uses for single lists.
            assertTrue(mealPeriods.getOnPreferenceChangeListener().onPreferenceChange(mealPeriods, Collections.singleton("Lunch")));
            mealPeriods.setValues(Collections.singleton("Lunch"));
        });
        // With Lunch alone, SDLY falls to 120.
        shows("SDLY  $120.00", () -> bar(SalesGraph1Fragment.class, R.id.rl_bar2));
        // only the Lunch budget row counts: food 100 against 90 budgeted
        View graph1 = page(SalesGraph1Fragment.class);
        View blue = graph1.findViewById(R.id.rl_bar1).findViewById(R.id.cv_blue_yellow_gray_black_patch_horizontal_bar_view);
        touch(blue, 5, blue.getHeight() / 2);
        assertEquals("Var: $10.00", ((TextView) graph1.findViewById(R.id.tv_budget)).getText().toString());

        filter(f -> choose(f, "chooseChecksOrCovers", "Checks"));
        shows("Total Checks", () -> text(SalesGraph3Fragment.class, R.id.tv_title));

        filter(f -> choose(f, "chooseCurrency", "EUR"));
        // The euro figure is 60 where the dollar one was 120, so the amounts are converted, not
        // only relabelled.
        shows("SDLY  \u20AC60.00", () -> bar(SalesGraph1Fragment.class, R.id.rl_bar2));

        filter(f -> choose(f, "chooseDateRange", "Week to date"));
        shows("SDLY  \u20AC300.00", () -> bar(SalesGraph1Fragment.class, R.id.rl_bar2));
        // With week to date the first bar's label starts with "WTD" in place of the date.
        assertTrue(bar(SalesGraph1Fragment.class, R.id.rl_bar1).startsWith("WTD  "));

        filter(f -> choose(f, "chooseBusiness", "102"));
        // A new business needs a new request, awaited in the backend log before the graphs are
        // checked.
        AppRunner.waitUntil("business 102", () -> backend.requests().stream().anyMatch(r -> r.contains("salesSrv4?businessId=102&")));
        shows("SDLY  \u20AC1,200.00", () -> bar(SalesGraph1Fragment.class, R.id.rl_bar2));

        String weekBefore = daysAgo(8, "yyyyMMdd");
        filter(f -> {
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DATE, -8);
            ((AveroDatePreference) f.findPreference("chooseStartDate")).onDateSet(null, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            // Choosing an explicit start date turns off the preset range list.
            assertFalse(f.findPreference("chooseDateRange").isEnabled());
        });
        // Eight days back in yyyyMMdd, the same form the sales request uses for its dates.
        AppRunner.waitUntil("the new start date", () -> backend.requests().stream().anyMatch(r -> r.contains("startDate=" + weekBefore)));
    }

    @Test
    public void infoShowsTheSelectionAndTheAnchorDaysWeather() {
        signIn();
        AppRunner.waitUntil("the weather", () -> !AveroApplication.weatherCache.isEmpty());
        sales.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        SalesInfoActivity info = AppRunner.next(SalesInfoActivity.class);
        assertEquals("Dana Demo", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Demo Bistro", ((TextView) info.findViewById(R.id.tv_business)).getText().toString());
        assertEquals("Demo Restaurant Group", ((TextView) info.findViewById(R.id.tv_group)).getText().toString());
        // The date range line is the app's own default anchor formatted for display, so the check
        // follows whatever day the test runs on.
        assertEquals(AnchorDateHelper.formatDateForDisplay(AnchorDateHelper.calculateDefaultValue()),
                ((TextView) info.findViewById(R.id.tv_date_range)).getText().toString());
        assertEquals("USD", ((TextView) info.findViewById(R.id.tv_currency)).getText().toString());
        // The high temperature and the event come from the weather reply for the anchor day.
        assertEquals("68\u00B0 Food Festival", ((TextView) info.findViewById(R.id.tv_weather_info)).getText().toString());
        // With no filter changed, the summary lists the default choices.
        assertEquals("Daily, All MP, All RVC, Net, Covers", ((TextView) info.findViewById(R.id.tv_misc_info)).getText().toString());
    }

    @Test
    public void shareMailsAPdfOfTheScreenAndAboutAndSignOutOpenTheirScreens() throws Exception {
        signIn();
        // Granted first, so that the export can write its PDF instead of stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sales.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        Intent chooser = AppRunner.nextIntent();
        // The share goes through a chooser whose EXTRA_INTENT holds the actual mail intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("application/pdf", mail.getType());
        assertEquals("Sales Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        File pdf = AppRunner.sharedFile(mail);
        // Every PDF file begins with the four bytes "%PDF".
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "US-ASCII"));
        // the logo, the screen and the copyright line stand on one page
        assertEquals(1, new PdfReader(pdf.getPath()).getNumberOfPages());

        sales.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        sales.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // Signing out finishes Sales as well as opening the login screen.
        assertTrue(sales.isFinishing());
    }

    @Test
    public void anErrorReplyShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        // The error reply is written before sign-in so that the very first load fails.
        AppRunner.writeJson(data, SalesData.SALES, "{\"response\":\"Error\",\"result\":\"Server busy\"}");
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "sales", "sales123");
        sales = (SalesActivity) AppRunner.open(AppRunner.nextIntent());
        View error = sales.findViewById(R.id.ll_error_container);
        AppRunner.waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        // The server's message is shown with a full stop added.
        assertEquals("Server busy.", ((TextView) sales.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.GONE, sales.findViewById(R.id.ll_main_container).getVisibility());

        // Retry asks the backend again, which now serves the normal sales reply.
        AppRunner.writeJson(data, SalesData.SALES, SalesData.sales(1));
        sales.findViewById(R.id.btn_retry).performClick();
        shows("SDLY  $390.00", () -> bar(SalesGraph1Fragment.class, R.id.rl_bar2));
        // A successful retry hides the error view again.
        assertEquals(View.GONE, error.getVisibility());
    }

    /**
     * Like signIn, but with a chosen sales reply and no wait for figures, since an error or empty
     * reply never draws a "$".
     */
    private SalesActivity signInWithSalesReply(String reply) throws Exception {
        AppRunner.writeJson(data, SalesData.SALES, reply);
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "sales", "sales123");
        controller = Robolectric.buildActivity(SalesActivity.class, AppRunner.nextIntent()).setup();
        return sales = controller.get();
    }

    @Test
    public void noDataDrawsEmptyGraphsAndATerminatedSessionSignsOut() throws Exception {
        signInWithSalesReply("{\"response\":\"Error\",\"result\":\"NO DATA\"}");
        // The page can still be null while the pager builds it, hence the check before isShown;
        // the result is mapped to "No data" or "" to fit shows.
        shows("No data", () -> page(SalesGraph1Fragment.class) != null
                && page(SalesGraph1Fragment.class).findViewById(R.id.tv_whole_graph_no_data).isShown() ? "No data" : "");
        assertEquals(View.VISIBLE, page(SalesGraph4Fragment.class).findViewById(R.id.tv_whole_graph_no_data).getVisibility());
        // NO DATA is not treated as an error, so the error view stays hidden.
        assertEquals(View.GONE, sales.findViewById(R.id.ll_error_container).getVisibility());

        // Written under a path of its own for business 102, so that only the request for that
        // business gets the terminated session.
        AppRunner.writeJson(data, SalesData.SALES + "/businessId=102", "{\"response\":\"Error\",\"result\":\"Session Terminated\"}");
        filter(f -> choose(f, "chooseBusiness", "102"));
        Intent login = AppRunner.nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK on the login intent drops the Sales screens beneath it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aFailedConnectionShowsTheNetworkError() throws Exception {
        signInWithSalesReply("{\"response\":\"Error\",\"result\":\"Server busy\"}");
        AppRunner.waitUntil("the error view", () -> sales.findViewById(R.id.ll_error_container).isShown());
        // With the backend stopped the retry cannot connect, which yields the app's network_error
        // text in place of a server message.
        backend.stop();
        sales.findViewById(R.id.btn_retry).performClick();
        TextView error = sales.findViewById(R.id.tv_error);
        shows(sales.getString(R.string.network_error), () -> error.isShown() ? error.getText().toString() : "");
    }

    @Test
    public void aBusinessAndRangeAlreadyLoadedIsNotRequestedAgain() {
        signIn();
        filter(f -> choose(f, "chooseBusiness", "102"));
        // Business 102 answers in euros, with 780 for SDLY.
        shows("SDLY  \u20AC780.00", () -> bar(SalesGraph1Fragment.class, R.id.rl_bar2));
        filter(f -> choose(f, "chooseBusiness", "101"));
        shows("SDLY  $390.00", () -> bar(SalesGraph1Fragment.class, R.id.rl_bar2));
        // Going back to business 101 with the same range reuses the first reply: one sales request
        // and one weather request for it in total.
        assertEquals(1, backend.requests().stream().filter(r -> r.contains("salesSrv4?businessId=101&")).count());
        assertEquals(1, backend.requests().stream().filter(r -> r.contains("weatherSrv?businessId=101&")).count());
    }
}
