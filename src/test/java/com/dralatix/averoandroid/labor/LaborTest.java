/*
 * Drives the labor screens end to end under Robolectric against a local backend that setUp fills
 * with JSON replies made by the string builders below. Each test signs in through AppRunner's
 * login screen, follows the next started intent into LaborActivity or a screen opened from it, and
 * then checks the pager's fragment views, tooltips, intents, toasts and dialogs. Loading is
 * asynchronous, so checks wait through AppRunner.waitUntil. Request counts come from the backend's
 * recorded request lines, so caches are cleared before each test and the backend is stopped after
 * it.
 */
package com.dralatix.averoandroid.labor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
import com.dralatix.averoandroid.ui.labor.LaborFilterActivity;
import com.dralatix.averoandroid.ui.labor.LaborGraph1Fragment;
import com.dralatix.averoandroid.ui.labor.LaborGraph2Fragment;
import com.dralatix.averoandroid.ui.labor.LaborGraph3Fragment;
import com.dralatix.averoandroid.ui.labor.LaborGraph4Fragment;
import com.dralatix.averoandroid.ui.labor.LaborInfoActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.widgets.AveroDatePreference;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The labor screens as the labor user reaches them: sign-in opens the four-page pager, the filter
 * screen changes what is requested or drawn, the info screen, the menu, and the error view.
 */
@RunWith(RobolectricTestRunner.class)
public class LaborTest {

    /**
     * Path of the labor service. It is the prefix that laborRequests matches in the recorded
     * request lines, and it is the key under which writeJson stores the reply.
     */
    static final String LABOR = "/mobilebackend/v2/api/laborSrv";

    /**
     * A fresh folder per test holds the backend's data files, so replies rewritten by one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Root of this test's data folder. errorReplyShowsErrorViewAndRetryLoadsAgain reads the stored
     * labor reply back from it.
     */
    private Path data;
    /**
     * Started at the end of setUp and stopped in tearDown. Its requests() list is the record that
     * the request-count assertions read.
     */
    private StandInBackend backend;

    /**
     * Order matters here: caches are cleared and every reply is written before the backend starts,
     * so the first sign-in always reaches the backend and finds its data.
     */
    @Before
    public void setUp() throws Exception {
        // Cached labor data left over from another test would let a screen skip its request and
        // break the exact counts checked by laborRequests.
        CacheHelper.clearAllCaches();
        data = folder.getRoot().toPath();
        // The login reply is copied into a login subfolder, so that folder has to exist before the
        // copy.
        Files.createDirectories(data.resolve("login"));
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), data.resolve("users.json"));
        // Only the demo users and the labor user's login reply are taken from the demo data; the
        // labor replies are written below.
        Files.copy(AppRunner.DEMO_DATA.resolve("login/labor.json"), data.resolve("login/labor.json"));
        // today's week: 800 regular + 200 overtime pay a day on 4000 net; last year 500 + 300 on 3200
        AppRunner.writeJson(data, LABOR, labor(
                week("${today-1:yyyy-MM-dd}", "4000", category("Front of House", job(600, 200, 40, 8)), category("Back of House", job(200, 0, 20, 0))),
                week("${today-365:yyyy-MM-dd}", "3200", category("Front of House", job(500, 300, 50, 6)))));
        // Reply for business 102. Its 1500 against 1200 is what
        // businessFilterLoadsThatBusinessAndSwitchingBackUsesTheCache looks for after switching.
        AppRunner.writeJson(data, LABOR + "/businessId=102", labor(
                week("${today-1:yyyy-MM-dd}", "9000", category("Front of House", job(1500, 0, 90, 0))),
                week("${today-365:yyyy-MM-dd}", "8000", category("Front of House", job(1200, 0, 80, 0)))));
        // One day of weather, keyed by yesterday's date. The info screen shows its temperature and
        // holiday as "71° Harvest Fair".
        AppRunner.writeJson(data, "/mobilebackend/weatherSrv",
                "{\"weather\":[{\"${today-1:yyyy-MM-dd}\":{\"highTemperature\":\"71\",\"code\":\"SCT\",\"description\":\"Partly cloudy\",\"holiday\":\"Harvest Fair\"}}]}");
        // Started only after every file is in place.
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        // Frees the backend after each test, even when the test fails.
        backend.stop();
    }

    // ---- data of the stand-in -------------------------------------------------------------------

    /** One job class: daily regular and overtime pay and hours; the week to date is five times that. */
    static String job(int regPay, int otPay, int regHours, int otHours) {
        // The keys are written as they stand. The w-values are five times the d-values, so
        // job(600, 200, 40, 8) gives wRP 3000 and wOTP 1000.
        return "{\"dRP\":\"" + regPay + "\",\"dOTP\":\"" + otPay + "\",\"dRH\":\"" + regHours + "\",\"dOTH\":\"" + otHours
                + "\",\"wRP\":\"" + 5 * regPay + "\",\"wOTP\":\"" + 5 * otPay + "\",\"wRH\":\"" + 5 * regHours + "\",\"wOTH\":\"" + 5 * otHours + "\"}";
    }

    /**
     * Numbers are written as JSON strings, and names are inserted without escaping, so names must
     * not hold quotes.
     */
    static String category(String name, String... jobs) {
        return "{\"categoryDesc\":\"" + name + "\",\"jobClasses\":[" + String.join(",", jobs) + "]}";
    }

    /** A week keyed by its date; gross sales are net plus 1000, the week to date five times the day. */
    static String week(String date, String net, String... categories) {
        // A net that is not a whole number fails here with NumberFormatException. Example: net
        // "4000" gives dG 5000, wN 20000 and wG 25000.
        int n = Integer.parseInt(net);
        return "{\"" + date + "\":{\"dN\":\"" + n + "\",\"dG\":\"" + (n + 1000) + "\",\"wN\":\"" + 5 * n + "\",\"wG\":\"" + 5 * (n + 1000)
                + "\",\"categories\":[" + String.join(",", categories) + "]}}";
    }

    /**
     * Wraps the weeks in a reply whose response is "Success". The error tests write their own
     * replies instead.
     */
    static String labor(String... weeks) {
        return "{\"response\":\"Success\",\"data\":[" + String.join(",", weeks) + "]}";
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Signs in as the labor user and waits until the pager's first page shows its bars. */
    private ActivityController<LaborActivity> signIn() {
        // Signs in with the demo labor credentials and expects the next started activity to be
        // LaborActivity.
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "labor", "labor123");
        Intent intent = AppRunner.nextIntent();
        assertEquals(LaborActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the login's intent, so
        // it starts with the extras that the login passed.
        ActivityController<LaborActivity> controller = Robolectric.buildActivity(LaborActivity.class, intent).setup();
        waitForGraphs(controller.get());
        return controller;
    }

    /**
     * Ready means the first page's fragment exists and its first bar's date text is not empty,
     * which only happens once data has been bound.
     */
    private static void waitForGraphs(LaborActivity activity) {
        AppRunner.waitUntil("the labor graphs", () -> page(activity, LaborGraph1Fragment.class) != null && text(page(activity, LaborGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).length() > 0);
    }

    /** The view of the pager page that a fragment of this type shows, or null while it is not built. */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Looks through the activity's support fragments and returns the view of the first one of
        // that type. It also returns null when the fragment exists but its view is not yet
        // created.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // The wait helpers depend on this null to keep polling instead of failing.
        return null;
    }

    static String text(View root, int id) {
        // An id that is absent from root throws instead of returning empty text.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(View root, int parent, int id) {
        // The lookup is scoped to the parent because rl_bar1 and rl_bar2 hold children with the
        // same ids, such as tv_date_value.
        return text(root.findViewById(parent), id);
    }

    // ---- the jobs -------------------------------------------------------------------------------

    @Test
    public void signInOpensLaborPagerWithCostPercentAndHoursOfBothWeeks() {
        LaborActivity labor = signIn().get();

        View cost = page(labor, LaborGraph1Fragment.class);
        // Yesterday's pay is 600+200+200 = 1000. The text begins with a date label, so only its
        // end is checked.
        assertTrue(text(cost, R.id.rl_bar1, R.id.tv_date_value).endsWith(":  $1,000.00"));
        // Last year's pay is 500+300 = 800.
        assertEquals("SDLY  $800.00", text(cost, R.id.rl_bar2, R.id.tv_date_value));
        // (1000 - 800) / 800 = +25%.
        assertEquals("+25%", text(cost, R.id.tv_variance_value));
        // This rise is shown in the red variance colour.
        assertEquals(labor.getResources().getColor(R.color.graphTotalVarianceValueRed), ((TextView) cost.findViewById(R.id.tv_variance_value)).getCurrentTextColor());
        assertEquals("$2k", text(cost, R.id.tv_x_axis_value_4));

        View percent = page(labor, LaborGraph2Fragment.class);
        assertEquals(labor.getString(R.string.labor_percentage_of_net_sales), text(percent, R.id.tv_title));
        // Pay over net: 1000 / 4000 = 25%.
        assertTrue(text(percent, R.id.rl_bar1, R.id.tv_date_value).endsWith(":  25%"));
        // Last year's share is 800 / 3200, also 25%.
        assertEquals("SDLY  25%", text(percent, R.id.rl_bar2, R.id.tv_date_value));

        View hours = page(labor, LaborGraph3Fragment.class);
        // Hours add regular and overtime: 40+8+20 = 68 this year, and 50+6 = 56 last year.
        assertTrue(text(hours, R.id.rl_bar1, R.id.tv_date_value).endsWith(":  68"));
        assertEquals("SDLY  56", text(hours, R.id.rl_bar2, R.id.tv_date_value));

        List<String> requests = backend.requests();
        // The first load asks for business 101 with a start date. Printing the requests list in
        // the message shows what was requested when the check fails.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET " + LABOR + "?businessId=101&startDate=")));
    }

    @Test
    public void touchingRegularPayOfBarShowsItsAmountAndShare() {
        // The touch goes to the graph container at the bar's position, not to the bar itself, so
        // the container's own touch handling is tested.
        View cost = page(signIn().get(), LaborGraph1Fragment.class);
        View container = cost.findViewById(R.id.rl_graph_container);
        View bar = cost.findViewById(R.id.rl_bar1).findViewById(R.id.cv_blue_red_horizontal_bar_view);

        // Position (5, 5) is near the bar's start, which falls inside its first segment here.
        touch(container, bar, 5, 5);

        View tooltip = cost.findViewById(R.id.ll_tooltip);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        // Regular pay of both categories is 600+200 = 800, which is 80% of the 1000 total.
        assertEquals("$800.00", text(tooltip, R.id.tv_value));
        assertEquals("80%", text(tooltip, R.id.tv_percentage));
    }

    /** The pie chart of the pie page. */
    private static GraphicalView chart(View pie) {
        ViewGroup container = pie.findViewById(R.id.rl_graph_container);
        GraphicalView chart = null;
        // If the container holds more than one GraphicalView, the last one is kept.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof GraphicalView) chart = (GraphicalView) container.getChildAt(i);
        }
        // A width of 0 would mean the pie is not laid out yet, and a touch by proportion would
        // then go nowhere.
        assertTrue("the pie is drawn", chart != null && chart.getWidth() > 0);
        return chart;
    }

    @Test
    public void pieShowsPayPerCategoryAndTouchedSliceTooltip() {
        View pie = page(signIn().get(), LaborGraph4Fragment.class);
        // FOH is 600+200 = 800 of 1000, which is 80% or 288 degrees of the circle, so a point
        // right of centre at three quarters of the width lands in it.
        GraphicalView chart = chart(pie);

        // Front of House (800 of 1000) runs clockwise from 12 o'clock past 3 o'clock
        touch(chart, chart, chart.getWidth() * 3 / 4, chart.getHeight() / 2);

        View tooltip = pie.findViewById(R.id.ll_tooltip);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        assertEquals("80%", text(tooltip, R.id.tv_percentage));
        // FOH hours are 40+8 = 48, and its pay is 800.
        assertEquals("48 Hours", text(tooltip, R.id.tv_value_1));
        assertEquals("$800", text(tooltip, R.id.tv_value_2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pieDrawsTheCategoryNamesWithinItsView() {
        // NATIVE graphics mode makes draw() put real pixels into the bitmap, so the alpha checks
        // below test actual drawing.
        GraphicalView chart = chart(page(signIn().get(), LaborGraph4Fragment.class));
        // the sweep ends, then the names are drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // drawn with a margin round it, nothing falls in the margin
        int margin = 60;
        // The bitmap is the chart plus 60 pixels on each side, and it starts fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth() + 2 * margin, chart.getHeight() + 2 * margin, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting the canvas by the margin puts the chart's own area at the bitmap's centre, so
        // anything drawn outside the view's bounds lands in the margin.
        canvas.translate(margin, margin);
        chart.draw(canvas);
        // Every pixel is visited. Inside the chart's rectangle anything goes; outside it, any
        // pixel that is not fully transparent fails the test.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                boolean inside = x >= margin && x < margin + chart.getWidth() && y >= margin && y < margin + chart.getHeight();
                // The message gives the position relative to the chart, so a negative value means
                // left of or above the view.
                assertTrue("drawn at " + (x - margin) + ", " + (y - margin), inside || Color.alpha(bitmap.getPixel(x, y)) == 0);
            }
        }
    }

    /** A finger put down on target at (x, y) of target, delivered to view in its own coordinates. */
    static void touch(View view, View target, int x, int y) {
        // The screen positions of both views are needed to turn a point on target into view's own
        // coordinates.
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        view.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        // The event is built in screen coordinates at target's origin plus (x, y).
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0);
        // Subtracting view's screen origin turns the point into view-local coordinates, which is
        // what dispatchTouchEvent expects. When view and target are the same view, the point is
        // simply (x, y).
        event.offsetLocation(-origin[0], -origin[1]);
        view.dispatchTouchEvent(event);
    }

    /** Opens the filter screen from the menu and hands over its preference of that key. */
    private static Preference filter(LaborActivity labor, String key) {
        // The filters menu item starts LaborFilterActivity through an intent. AppRunner.nextIntent
        // picks up that intent and AppRunner.open launches it.
        labor.onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        LaborFilterActivity filters = (LaborFilterActivity) AppRunner.open(AppRunner.nextIntent());
        // Each call opens a new filter screen, so two filters chosen one after another use two
        // separate screens.
        return filters.findPreference(key);
    }

    /** Chooses a value as the filter screen's own change listener takes it. */
    private static void choose(Preference preference, Object value) {
        // The listener is called directly instead of through a dialog. A false return, meaning the
        // value was refused, fails the test.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
    }

    /**
     * Counts the recorded labor GETs whose query starts with the given text. An empty query counts
     * every labor request. The trailing "&" in "businessId=102&" keeps a longer id such as 1020
     * from matching.
     */
    private long laborRequests(String query) {
        return backend.requests().stream().filter(r -> r.startsWith("GET " + LABOR + "?" + query)).count();
    }

    @Test
    public void businessFilterLoadsThatBusinessAndSwitchingBackUsesTheCache() {
        ActivityController<LaborActivity> controller = signIn();
        LaborActivity labor = controller.get();

        choose(filter(labor, "chooseBusiness"), "102");
        // A pause and resume, as on returning from the filter screen, is what lets the activity
        // reload with the new business.
        controller.pause().resume();
        AppRunner.waitUntil("business 102", () -> text(page(labor, LaborGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith("$1,500.00"));
        // Business 102's reply gives 1500 pay, and it was asked for once.
        assertEquals(1, laborRequests("businessId=102&"));

        choose(filter(labor, "chooseBusiness"), "101");
        controller.pause().resume();
        AppRunner.waitUntil("business 101 again", () -> text(page(labor, LaborGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith("$1,000.00"));
        // The count for business 101 stays at 1 from sign-in, so switching back draws from the
        // cache without a new request.
        assertEquals(1, laborRequests("businessId=101&"));
    }

    @Test
    public void dateFiltersChangeTheRequestAndDisableTheDateRange() {
        ActivityController<LaborActivity> controller = signIn();
        // The default anchor date is the request's end date. Six days earlier makes a seven-day
        // span.
        long yesterday = AnchorDateHelper.calculateDefaultValue();
        long weekAgo = yesterday - 6 * 24 * 3600 * 1000L;

        AveroDatePreference start = (AveroDatePreference) filter(controller.get(), "chooseStartDate");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(weekAgo);
        // Calendar.MONTH is zero-based, which is the form onDateSet takes, so the value goes
        // through unchanged. The picker argument is not needed here and is passed as null.
        start.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        controller.pause().resume();

        // The wait passes only once exactly one request carries both new dates in the API format.
        AppRunner.waitUntil("the new dates", () -> laborRequests("businessId=101&startDate=" + AnchorDateHelper.formatDateForApiCall(weekAgo)
                + "&endDate=" + AnchorDateHelper.formatDateForApiCall(yesterday)) == 1);
        // Once a start date is chosen, the date range preference is disabled.
        assertFalse(start.getPreferenceManager().findPreference("chooseDateRange").isEnabled());
    }

    @Test
    public void dateRangeAndGrossOrNetRedrawWithoutNewRequest() {
        ActivityController<LaborActivity> controller = signIn();
        LaborActivity labor = controller.get();

        // Both filters are chosen before a single resume, so one reload has to apply both.
        choose(filter(labor, "chooseDateRange"), labor.getString(R.string.week_to_date));
        choose(filter(labor, "chooseGrossOrNet"), labor.getString(R.string.gross));
        controller.pause().resume();

        AppRunner.waitUntil("week to date", () -> text(page(labor, LaborGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).startsWith("WTD"));
        // WTD pay is five times the day: 5 × 1000 = 5000.
        assertTrue(text(page(labor, LaborGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith("$5,000.00"));
        // WTD gross is 5 × (4000+1000) = 25000, and 5000 / 25000 = 20%.
        AppRunner.waitUntil("gross", () -> text(page(labor, LaborGraph2Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith(":  20%"));
        assertEquals(labor.getString(R.string.labor_percentage_of_gross_sales), text(page(labor, LaborGraph2Fragment.class), R.id.tv_title));
        // Still only the sign-in request. Range and gross or net are drawn from the data already
        // loaded.
        assertEquals(1, laborRequests(""));
    }

    @Test
    public void infoShowsUserBusinessGroupDatesCurrencyWeatherAndSettings() {
        LaborActivity labor = signIn().get();
        // Opening info before the weather has loaded would leave the weather line unset.
        AppRunner.waitUntil("the weather", () -> !AveroApplication.weatherCache.isEmpty());

        labor.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        Activity info = AppRunner.open(AppRunner.nextIntent());

        assertTrue(info instanceof LaborInfoActivity);
        View root = info.getWindow().getDecorView();
        assertEquals("Labor Demo", text(root, R.id.tv_username));
        assertEquals("Demo Bistro", text(root, R.id.tv_business));
        assertEquals("Demo Restaurant Group", text(root, R.id.tv_group));
        // With no filter chosen, the info screen shows the default anchor date, daily and net.
        assertEquals(AnchorDateHelper.formatDateForDisplay(AnchorDateHelper.calculateDefaultValue()), text(root, R.id.tv_date_range));
        assertEquals("USD", text(root, R.id.tv_currency));
        // The temperature gets a degree sign and the holiday follows, instead of the description.
        assertEquals("71\u00B0 Harvest Fair", text(root, R.id.tv_weather_info));
        assertEquals("Daily, Net", text(root, R.id.tv_misc_info));
    }

    @Test
    public void shareMakesPdfOfTheScreenAndHandsItToEmail() throws Exception {
        LaborActivity labor = signIn().get();
        // The storage permission is granted first, so export goes straight to writing the PDF.
        shadowOf(labor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        labor.onOptionsItemSelected(new RoboMenuItem(R.id.export));

        Intent chooser = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent is wrapped inside the chooser as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Labor Report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("application/pdf", email.getType());
        byte[] bytes = Files.readAllBytes(AppRunner.sharedFile(email).toPath());
        // Every PDF file starts with the four ASCII bytes "%PDF".
        assertEquals("%PDF", new String(bytes, 0, 4, "US-ASCII"));
    }

    /** A PDF that can't be written closes the progress dialog and says so. */
    @Test
    public void failedShareEndsWithAnErrorToast() throws Exception {
        LaborActivity labor = signIn().get();
        // a file where the PDF folder goes, so no PDF can be written
        Files.write(new java.io.File(Environment.getExternalStorageDirectory(), "Avero").toPath(), new byte[0]);

        labor.onOptionsItemSelected(new RoboMenuItem(R.id.export));

        AppRunner.waitUntil("the error toast", () -> "Error exporting to pdf.".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the export progress dialog, and it must be closed once the error is
        // shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutOpensAndSignOutReturnsToLogin() {
        LaborActivity labor = signIn().get();

        labor.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        // About only starts AboutActivity; its screen is not opened here.
        assertEquals(AboutActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());

        labor.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(labor.isFinishing());
        // Signing out empties the labor cache, so the next user cannot see this data.
        assertTrue(AveroApplication.laborCache.isEmpty());
    }

    @Test
    public void backQuitsToLoginOnAFreshTask() {
        LaborActivity labor = signIn().get();

        labor.onBackPressed();

        Intent quit = AppRunner.nextIntent();
        assertEquals(LoginActivity.class.getName(), quit.getComponent().getClassName());
        // CLEAR_TASK means login starts on an empty task, leaving no labor screen behind it.
        assertTrue((quit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(labor.isFinishing());
    }

    @Test
    public void errorReplyShowsErrorViewAndRetryLoadsAgain() throws Exception {
        // Keeps the good reply's text from its stored file so it can be restored before the retry.
        String good = new String(Files.readAllBytes(data.resolve("mobilebackend/v2/api/laborSrv.json")), "UTF-8");
        // An error reply whose result is a free message makes the screen show that message with a
        // full stop added.
        AppRunner.writeJson(data, LABOR, "{\"response\":\"Error\",\"result\":\"Labor data unavailable\"}");
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "labor", "labor123");
        LaborActivity labor = (LaborActivity) AppRunner.open(AppRunner.nextIntent());
        View error = labor.findViewById(R.id.rl_error_container);
        AppRunner.waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Labor data unavailable.", text(error, R.id.tv_error));
        // While the error view shows, the main content is hidden.
        assertEquals(View.GONE, labor.findViewById(R.id.ll_main_container).getVisibility());

        AppRunner.writeJson(data, LABOR, good);
        // The retry runs after the good reply is restored, so it loads the graphs.
        error.findViewById(R.id.btn_retry).performClick();

        waitForGraphs(labor);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, labor.findViewById(R.id.ll_main_container).getVisibility());
        // Two requests in total: the failed one and the retry.
        assertEquals(2, laborRequests(""));
    }

    // ---- rules and error paths ------------------------------------------------------------------

    /** Signs in while the stand-in answers labor with this reply. */
    private LaborActivity signInWith(String reply) throws Exception {
        // The reply is written before login, because loading starts as soon as LaborActivity
        // opens.
        AppRunner.writeJson(data, LABOR, reply);
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "labor", "labor123");
        return (LaborActivity) AppRunner.open(AppRunner.nextIntent());
    }

    @Test
    public void noDataReplyShowsEveryPageWithoutData() throws Exception {
        // "NO DATA" is treated differently from other error results: the main view stays visible
        // and each page shows its own empty state.
        LaborActivity labor = signInWith("{\"response\":\"Error\",\"result\":\"NO DATA\"}");

        AppRunner.waitUntil("the empty graphs", () -> page(labor, LaborGraph1Fragment.class) != null
                && page(labor, LaborGraph1Fragment.class).findViewById(R.id.tv_whole_graph_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, labor.findViewById(R.id.ll_main_container).getVisibility());
        assertEquals(View.VISIBLE, page(labor, LaborGraph4Fragment.class).findViewById(R.id.tv_whole_graph_no_data).getVisibility());
    }

    @Test
    public void lastYearsWeekIsFoundUnderTheSameCalendarDate() throws Exception {
        // Last year's key is built from last year's number plus yesterday's month and day, not
        // from today-365, so the bar can only find it by calendar date. Pay is 600 against 300,
        // which gives +100%.
        LaborActivity labor = signInWith(labor(
                week("${today-1:yyyy-MM-dd}", "4000", category("Front of House", job(600, 0, 40, 0))),
                week(lastYear() + "${today-1:-MM-dd}", "4000", category("Front of House", job(300, 0, 20, 0)))));

        waitForGraphs(labor);
        assertEquals("SDLY  $300.00", text(page(labor, LaborGraph1Fragment.class), R.id.rl_bar2, R.id.tv_date_value));
        assertEquals("+100%", text(page(labor, LaborGraph1Fragment.class), R.id.tv_variance_value));
    }

    /** Last year's day sold nothing: its bar shows no data and the scale follows this year's 25%. */
    @Test
    public void dayWithoutSalesShowsNoLaborPercentage() throws Exception {
        // Last year has pay of 120 but net sales of 0, so it has no percentage. This year's share
        // is 1000 / 4000 = 25%.
        LaborActivity labor = signInWith(labor(
                week("${today-1:yyyy-MM-dd}", "4000", category("Front of House", job(1000, 0, 60, 0))),
                week("${today-365:yyyy-MM-dd}", "0", category("Front of House", job(100, 20, 8, 1)))));

        waitForGraphs(labor);
        View percent = page(labor, LaborGraph2Fragment.class);
        // The top label of the axis follows this year's 25% alone.
        assertEquals("30%", text(percent, R.id.tv_x_axis_value_4));
        assertEquals("SDLY  0%", text(percent, R.id.rl_bar2, R.id.tv_date_value));
        assertEquals(View.VISIBLE, percent.findViewById(R.id.rl_bar2).findViewById(R.id.tv_no_data).getVisibility());
    }

    private static int lastYear() {
        // Takes the first four characters of the API-formatted default date as the year and
        // subtracts one.
        return Integer.parseInt(AnchorDateHelper.formatDateForApiCall(AnchorDateHelper.calculateDefaultValue()).substring(0, 4)) - 1;
    }

    @Test
    public void sessionTerminatedReplyReturnsToLogin() throws Exception {
        // A "Session Terminated" reply sends the user back to login on a fresh task and finishes
        // the labor screen.
        LaborActivity labor = signInWith("{\"response\":\"Error\",\"result\":\"Session Terminated\"}");

        Intent login = AppRunner.nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(labor.isFinishing());
    }

    @Test
    public void unreachableBackendShowsNetworkError() throws Exception {
        // "Busy" is shown as a plain error message first, which puts the retry button on screen.
        LaborActivity labor = signInWith("{\"response\":\"Error\",\"result\":\"Busy\"}");
        TextView error = labor.findViewById(R.id.tv_error);
        AppRunner.waitUntil("the error", () -> error.getText().toString().equals("Busy."));

        // With the backend stopped, the retry cannot reach it, so the network error text replaces
        // the earlier message.
        backend.stop();
        labor.findViewById(R.id.btn_retry).performClick();

        AppRunner.waitUntil("the network error", () -> error.getText().toString().equals(labor.getString(R.string.network_error)));
        assertEquals(View.VISIBLE, labor.findViewById(R.id.rl_error_container).getVisibility());
    }
}
