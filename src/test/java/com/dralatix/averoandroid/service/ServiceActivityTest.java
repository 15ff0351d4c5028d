/*
 * Drives the Service screen under Robolectric against a local backend that serves reply files from
 * a temporary folder and logs each request. ServiceData writes the folder and signs in, returning
 * the controller from which every test takes service; names() and cells() read the fixed name
 * column and the scrollable figure columns, two separate LinearLayouts kept in the same row order.
 * Other screens are opened through the options menu, with menu() stopping the Service activity and
 * back() restarting it, the lifecycle a user's round trip would cause. Filter choices are made on
 * the real preferences through choose(), and the request log shows which changes reach the
 * backend.
 */
package com.dralatix.averoandroid.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.service.ServiceActivity;
import com.dralatix.averoandroid.ui.service.ServiceDetailActivity;
import com.dralatix.averoandroid.ui.service.ServiceExcludedServersActivity;
import com.dralatix.averoandroid.ui.service.ServiceFilterActivity;
import com.dralatix.averoandroid.ui.service.ServiceInfoActivity;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.widgets.AveroDatePreference;
import com.dralatix.averoandroid.widgets.AveroMultiSelectListPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import static com.dralatix.averoandroid.service.ServiceData.column;
import static com.dralatix.averoandroid.service.ServiceData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

    /**
     * Each test gets its own folder, removed afterwards, so no reply file outlives the test that
     * wrote it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Tests overwrite files under this root to change the next reply before signing in or
     * retrying.
     */
    private Path data;
    /**
     * Stopped in tearDown; requests() is the log the tests count against.
     */
    private StandInBackend backend;
    /**
     * Set by signIn; menu() and back() drive this same instance through stop and restart.
     */
    private ActivityController<ServiceActivity> controller;
    private ServiceActivity service;

    @Before
    public void setUp() throws Exception {
        data = ServiceData.folder(tmp.getRoot().toPath());
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void signIn() {
        // ServiceData.signIn hands back a controller already set up, so service is ready for
        // assertions at once.
        controller = ServiceData.signIn();
        service = controller.get();
    }

    private List<String> names() {
        // Names live in the fixed left column and figures in the scrollable one; index i of both
        // lists is the same server.
        return column(service, R.id.ll_fixed_list, R.id.tv_emp_name);
    }

    private List<String> cells(int cellId) {
        return column(service, R.id.ll_scrollable_list, cellId);
    }

    private String footer(int cellId) {
        // The footer holds the totals row, separate from the per-server rows.
        return text(service.findViewById(R.id.ll_scrollable_bottom), cellId);
    }

    /** Opens another screen through the menu; back() returns from it. */
    private <T extends Activity> T menu(int item, Class<T> expected) {
        // The menu call only fires the intent; pausing and stopping Service matches it moving
        // behind the new screen, and AppRunner.next returns that screen.
        service.onOptionsItemSelected(new RoboMenuItem(item));
        controller.pause().stop();
        return AppRunner.next(expected);
    }

    private void back() {
        // Restart then resume is the lifecycle of returning to a stopped activity, so it must
        // follow a menu() call; the resume step is where new filter choices take effect.
        controller.restart().resume();
    }

    @Test
    public void signInOpensTheServersFiguresSortedByAverageCheck() {
        signIn();
        String day = ServiceData.day();
        // The service request carries the same day as start and end, and no budget flag.
        assertTrue(backend.requests().contains("GET /mobilebackend/v2/api/serviceSrv?businessId=101&startDate=" + day + "&endDate=" + day));
        assertEquals(Arrays.asList("Ann", "Cy", "Ben"), names());
        // Rows come sorted by average check, highest first: Ann $40, Cy $20, Ben $15.
        assertEquals(Arrays.asList("Server", "Server", "Bartender"), cells(R.id.tv_scrollable_list_emp_class));
        // Ann: 400 net, 300 food, 80 beverage over 10 covers; 60 tips on 400; 300 minutes over 5 checks
        assertEquals(Arrays.asList("$40.00", "$20.00", "$15.00"), cells(R.id.tv_scrollable_list_avg_check_total));
        assertEquals(Arrays.asList("$30.00", "$14.00", "$5.00"), cells(R.id.tv_scrollable_list_avg_check_food));
        assertEquals(Arrays.asList("$8.00", "$6.00", "$10.00"), cells(R.id.tv_scrollable_list_avg_check_beverage));
        // other is what total leaves after food and beverage; none is shown as --
        assertEquals(Arrays.asList("$2.00", "--", "--"), cells(R.id.tv_scrollable_list_avg_check_other));
        // This column counts covers under the default choice; Cy's 25 covers at $20 are 500 net
        // and Ben's 20 at $15 are 300.
        assertEquals(Arrays.asList("10", "25", "20"), cells(R.id.tv_scrollable_list_checks_covers));
        // Ann's 60 tips on 400 net is 15.0%.
        assertEquals(Arrays.asList("15.0%", "20.0%", "10.0%"), cells(R.id.tv_scrollable_list_tips));
        // Ann's 300 minutes over 5 checks is 60 minutes a turn.
        assertEquals(Arrays.asList("60", "50", "20"), cells(R.id.tv_scrollable_list_turn_time));
        // Under the default covers choice the header reads "Avg cover total".
        assertEquals("Avg cover total", text(service.findViewById(R.id.ll_scrollable_top), R.id.tv_scrollable_list_avg_check_total));
        // the average check is weighted by covers: 1200 over 55 covers
        assertEquals("$21.82", footer(R.id.tv_scrollable_list_avg_check_total));
        // 55 covers over 3 servers is 18.33, shown with one decimal as 18.3.
        assertEquals("18.3", footer(R.id.tv_scrollable_list_checks_covers));
        // the top fifth gets a star, rows past four fifths a red circle
        LinearLayout rows = service.findViewById(R.id.ll_fixed_list);
        // With three rows only the first earns a star and only the last a red circle.
        assertEquals(R.drawable.service_star_icon, symbol(rows.getChildAt(0)));
        assertEquals(0, symbol(rows.getChildAt(1)));
        assertEquals(R.drawable.service_circle_red, symbol(rows.getChildAt(2)));
    }

    @Test
    public void serversFiguresAreShownUnderADecimalCommaLocale() {
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide, so the finally block must restore it or later tests
        // would format with decimal commas.
        Locale.setDefault(Locale.GERMANY);
        try {
            signIn();
            assertEquals(Arrays.asList("Ann", "Cy", "Ben"), names());
            // Only the decimal mark follows the locale; the dollar sign stays in front.
            assertEquals(Arrays.asList("$40,00", "$20,00", "$15,00"), cells(R.id.tv_scrollable_list_avg_check_total));
            assertEquals("$21,82", footer(R.id.tv_scrollable_list_avg_check_total));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A server with sales but no covers shows -- as average cover and is left out of the footer average. */
    @Test
    public void serverWithoutCoversHasNoAverageCover() throws Exception {
        // Eve has 900 net but her dCovers entry is removed from the JSON entirely, so the app sees
        // no covers field at all rather than a zero.
        AppRunner.writeJson(data, ServiceData.SERVICE, ServiceData.servers(
                ServiceData.server("5001", "Ann", "1", "Server", "Lunch", "Dining Room", 400, 300, 80, 10, 5, 60, 300),
                ServiceData.server("5004", "Eve", "1", "Server", "Lunch", "Dining Room", 900, 600, 200, 0, 6, 90, 360)
                        .replace("\"dCovers\":\"0\",", "")));
        signIn();
        assertEquals(Arrays.asList("Ann", "Eve"), names());
        // Without covers Eve's average is "--", and the footer is Ann's 400 / 10 = $40.00 alone.
        assertEquals(Arrays.asList("$40.00", "--"), cells(R.id.tv_scrollable_list_avg_check_total));
        assertEquals("$40.00", footer(R.id.tv_scrollable_list_avg_check_total));
    }

    private static int symbol(View row) {
        ImageView image = row.findViewById(R.id.iv_performance_symbol);
        // 0 stands for no symbol; otherwise the shadow reports the drawable resource the image was
        // created from.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void headerClicksSortAndReverseTheColumn() {
        signIn();
        View top = service.findViewById(R.id.ll_scrollable_top);
        // A first click on a figure column sorts it highest first: 25, 20, 10 covers.
        top.findViewById(R.id.tv_scrollable_list_checks_covers).performClick();
        assertEquals(Arrays.asList("Cy", "Ben", "Ann"), names());
        assertEquals(Arrays.asList("25", "20", "10"), cells(R.id.tv_scrollable_list_checks_covers));
        // A second click on the same column reverses the order.
        top.findViewById(R.id.tv_scrollable_list_checks_covers).performClick();
        assertEquals(Arrays.asList("Ann", "Ben", "Cy"), names());
        service.findViewById(R.id.ll_fixed_top).findViewById(R.id.tv_emp_name).performClick();
        // Two clicks on the name header leave names descending, and the class column moves with
        // its rows, so both lists are reordered together.
        service.findViewById(R.id.ll_fixed_top).findViewById(R.id.tv_emp_name).performClick();
        assertEquals(Arrays.asList("Cy", "Ben", "Ann"), names());
        assertEquals(Arrays.asList("Server", "Bartender", "Server"), cells(R.id.tv_scrollable_list_emp_class));
    }

    @Test
    public void filterChoicesChangeWhatIsDrawnAndRequested() {
        signIn();
        ServiceFilterActivity filter = menu(R.id.filters, ServiceFilterActivity.class);
        choose(filter, "chooseGrossOrNet", "Gross");
        // Both choices are made in one visit; back() applies them together.
        choose(filter, "chooseDateRange", "Week to date");
        back();
        // Ann's week: 1220 gross over 20 covers
        assertEquals("$61.00", cells(R.id.tv_scrollable_list_avg_check_total).get(0));

        filter = menu(R.id.filters, ServiceFilterActivity.class);
        choose(filter, "chooseChecksOrCovers", "Checks");
        AveroMultiSelectListPreference classes = (AveroMultiSelectListPreference) filter.findPreference("chooseEmployeeClass");
        assertEquals(Arrays.asList("All", "Server", "Bartender"), Arrays.stream(classes.getEntries()).map(Object::toString).collect(Collectors.toList()));
        // Only the Server class remains, so Ben the Bartender leaves the list.
        choose(filter, "chooseEmployeeClass", new HashSet<>(Collections.singleton("Server")));
        back();
        assertEquals(Arrays.asList("Ann", "Cy"), names());
        // With checks chosen the header reads "Avg check total".
        assertEquals("Avg check total", text(service.findViewById(R.id.ll_scrollable_top), R.id.tv_scrollable_list_avg_check_total));
        // per check: Ann's week is 1220 gross over 10 checks; the checks column counts checks
        assertEquals(Arrays.asList("$122.00", "$95.00"), cells(R.id.tv_scrollable_list_avg_check_total));
        assertEquals(Arrays.asList("10", "16"), cells(R.id.tv_scrollable_list_checks_covers));
        // Gross, week to date, checks and the class filter all reuse the first reply: business 101
        // was requested once in total.
        assertEquals(1, requests("businessId=101"));

        filter = menu(R.id.filters, ServiceFilterActivity.class);
        choose(filter, "chooseEmployeeClass", new HashSet<>(Collections.singleton("All")));
        choose(filter, "chooseBusiness", "102");
        back();
        // Business 102 needs a request of its own, and its list appears only once that reply is
        // in.
        AppRunner.waitUntil("business 102", () -> names().equals(Collections.singletonList("Dee")));
        assertEquals(1, requests("businessId=102"));

        filter = menu(R.id.filters, ServiceFilterActivity.class);
        choose(filter, "chooseBusiness", "101");
        back();
        // the figures of business 101 for these dates come from the cache
        assertEquals(Arrays.asList("Ann", "Cy", "Ben"), names());
        // Still a single request for business 101.
        assertEquals(1, requests("businessId=101"));

        filter = menu(R.id.filters, ServiceFilterActivity.class);
        AveroDatePreference start = (AveroDatePreference) filter.findPreference("chooseStartDate");
        Calendar day = Calendar.getInstance();
        // A start date of today is refused with the end-date toast.
        start.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals(filter.getString(R.string.end_date_smaller_error), ShadowToast.getTextOfLatestToast());
        // Two days earlier is accepted and sent on return.
        day.add(Calendar.DATE, -2);
        start.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        back();
        // Formatted with the app's own date format for requests, so the awaited query matches what
        // the app sends.
        String from = AnchorDateHelper.formatDateForApiCall(day.getTimeInMillis());
        AppRunner.waitUntil("the new dates", () -> requests("businessId=101&startDate=" + from + "&endDate=" + ServiceData.day()) == 1);
        // over several days the day's figures are shown whatever range is chosen: 420 gross over 5 checks
        AppRunner.waitUntil("the list", () -> cells(R.id.tv_scrollable_list_avg_check_total).get(0).equals("$84.00"));
    }

    private long requests(String part) {
        return backend.requests().stream().filter(r -> r.contains("serviceSrv?" + part)).count();
    }

    /** Picks a value on the filter screen as its dialog does: the listener first, then the value. */
    @SuppressWarnings("unchecked")
    private static void choose(ServiceFilterActivity filter, String key, Object value) {
        Preference preference = filter.findPreference(key);
        // A choice the listener rejects fails the test here rather than being skipped.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
        // Single lists store a String and the multi-select a Set of Strings; the cast follows the
        // preference found.
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).setValue((String) value);
        } else {
            ((AveroMultiSelectListPreference) preference).setValues((Set<String>) value);
        }
    }

    @Test
    public void excludedServerLeavesTheListAndThePeersUntilIncludedAgain() {
        signIn();
        View annRow = ((LinearLayout) service.findViewById(R.id.ll_fixed_list)).getChildAt(0);
        // A long click reveals the row's exclude button.
        annRow.performLongClick();
        annRow.findViewById(R.id.btn_exclude).performClick();
        assertEquals(Arrays.asList("Cy", "Ben"), names());
        // two rows: neither a star nor a red circle
        assertEquals(Arrays.asList(0, 0), symbols());
        // 800 over 45 covers
        assertEquals("$17.78", footer(R.id.tv_scrollable_list_avg_check_total));
        // The detail screen opened from a row gets the excluded ids as a quoted list; with Ann
        // excluded it is "5001".
        assertEquals("\"5001\"", detailIntent().getStringExtra("excludedEmployeeIdList"));

        ServiceExcludedServersActivity excluded = menu(R.id.excludedServers, ServiceExcludedServersActivity.class);
        ListView list = excluded.findViewById(R.id.lv_excluded_list);
        // populateItems makes the ListView create its rows so getChildAt can return them.
        shadowOf(list).populateItems();
        assertEquals("Ann", text(list.getChildAt(0), R.id.tv_emp_name));
        assertEquals("Server", text(list.getChildAt(0), R.id.tv_emp_class));
        // Adding Ann back empties the excluded list, which then shows the no-employees text.
        list.getChildAt(0).findViewById(R.id.iv_add).performClick();
        assertEquals(View.VISIBLE, excluded.findViewById(R.id.tv_no_employees).getVisibility());
        excluded.finish();
        back();
        assertEquals(Arrays.asList("Ann", "Cy", "Ben"), names());
        assertEquals(Arrays.asList(R.drawable.service_star_icon, 0, R.drawable.service_circle_red), symbols());
        assertEquals("$21.82", footer(R.id.tv_scrollable_list_avg_check_total));
        // With nobody excluded the list reads "0".
        assertEquals("\"0\"", detailIntent().getStringExtra("excludedEmployeeIdList"));

        // a filter change rebuilds the list from every server, and the exclusions end with it
        annRow.performLongClick();
        annRow.findViewById(R.id.btn_exclude).performClick();
        // The filter screen returned by menu() is changed directly, and back() applies the change.
        choose(menu(R.id.filters, ServiceFilterActivity.class), "chooseGrossOrNet", "Gross");
        back();
        assertEquals(Arrays.asList("Ann", "Cy", "Ben"), names());
        assertEquals("\"0\"", detailIntent().getStringExtra("excludedEmployeeIdList"));
    }

    private List<Integer> symbols() {
        LinearLayout rows = service.findViewById(R.id.ll_fixed_list);
        List<Integer> symbols = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // One entry per row in display order, using the same 0 for no symbol.
            symbols.add(symbol(rows.getChildAt(i)));
        }
        return symbols;
    }

    private Intent detailIntent() {
        ((LinearLayout) service.findViewById(R.id.ll_scrollable_list)).getChildAt(0).performClick();
        // Clicking the first figure row opens the detail screen; its intent is checked and
        // returned.
        Intent intent = AppRunner.nextIntent();
        assertEquals(ServiceDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void infoScreenShowsUserBusinessFiltersAndWeather() throws Exception {
        // The weather reply is keyed by the day with dashes; the regex splits an eight-digit day
        // into year, month and day groups.
        AppRunner.writeJson(data, "mobilebackend/weatherSrv", "{\"weather\":[{\"" + ServiceData.day().replaceAll("(\\d{4})(\\d\\d)(\\d\\d)", "$1-$2-$3")
                + "\":{\"highTemperature\":\"72\",\"code\":\"32\",\"description\":\"Sunny\",\"holiday\":\"Founders Day\"}}]}");
        signIn();
        // The weather line on the info screen needs the separate weather reply to have arrived.
        AppRunner.waitUntil("the weather", () -> !AveroApplication.weatherCache.isEmpty());
        ServiceInfoActivity info = menu(R.id.info, ServiceInfoActivity.class);
        assertEquals("Service Demo", text(info.getWindow().getDecorView(), R.id.tv_username));
        assertEquals("Demo Bistro", text(info.getWindow().getDecorView(), R.id.tv_business));
        assertEquals("Demo Restaurant Group", text(info.getWindow().getDecorView(), R.id.tv_group));
        assertEquals("USD", text(info.getWindow().getDecorView(), R.id.tv_currency));
        // The high temperature and the holiday from that reply.
        assertEquals("72° Founders Day", text(info.getWindow().getDecorView(), R.id.tv_weather_info));
        // The defaults, including the employee class filter.
        assertEquals("Daily, All EC, All MP, All RVC, Net, Covers", text(info.getWindow().getDecorView(), R.id.tv_misc_info));
    }

    @Test
    public void menuSharesAPdfByEmailOpensAboutSignsOutAndBackQuits() {
        // Granted before sign-in so that the export can write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
        service.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        Intent chooser = AppRunner.nextIntent();
        // The share goes through a chooser whose EXTRA_INTENT holds the mail.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("application/pdf", email.getType());
        assertEquals("Service Report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        File pdf = AppRunner.sharedFile(email);
        assertTrue(pdf.getName().endsWith(".pdf") && pdf.length() > 0);

        service.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // Back on Service opens the login screen and finishes the activity.
        service.onBackPressed();
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(service.isFinishing());
        // the stored sign-in opens the screen again at the next start; signing out ends it
        AppRunner.launch();
        service = AppRunner.next(ServiceActivity.class);
        service.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(service.isFinishing());
    }

    @Test
    public void errorReplyShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        // The error reply is written before sign-in so that the first load fails.
        ServiceData.error(data, ServiceData.SERVICE, "Service unavailable");
        signIn();
        assertEquals(View.VISIBLE, service.findViewById(R.id.ll_error_container).getVisibility());
        assertEquals(View.GONE, service.findViewById(R.id.ll_main_container).getVisibility());
        // The server's message is shown with a full stop added.
        assertEquals("Service unavailable.", text(service, R.id.tv_error));
        AppRunner.writeJson(data, ServiceData.SERVICE, ServiceData.servers(
                ServiceData.server("5001", "Ann", "1", "Server", "Lunch", "Dining Room", 400, 300, 80, 10, 5, 60, 300)));
        service.findViewById(R.id.btn_retry).performClick();
        // The retried load finishes later, so the test waits for the main container to show.
        AppRunner.waitUntil("the retried list", () -> service.findViewById(R.id.ll_main_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, service.findViewById(R.id.ll_error_container).getVisibility());
        assertEquals(Collections.singletonList("Ann"), names());
    }

    @Test
    public void noDataReplyShowsTheNoDataText() throws Exception {
        ServiceData.error(data, ServiceData.SERVICE, "NO DATA");
        signIn();
        assertEquals(View.VISIBLE, service.findViewById(R.id.tv_no_data).getVisibility());
        // The list is hidden as INVISIBLE, not GONE, while the no-data text shows.
        assertEquals(View.INVISIBLE, service.findViewById(R.id.ll_fixed_list).getVisibility());
        assertEquals(View.GONE, service.findViewById(R.id.ll_error_container).getVisibility());
    }

    @Test
    public void terminatedSessionGoesBackToTheLoginScreen() throws Exception {
        ServiceData.error(data, ServiceData.SERVICE, "Session Terminated");
        // Cleared caches and the intro marked as seen let the login screen lead straight to
        // Service.
        CacheHelper.clearAllCaches();
        AppRunner.introSeen();
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "service", "service123");
        // Login opens Service, whose first load gets the terminated session.
        service = AppRunner.next(ServiceActivity.class);
        // Service finishes itself, and the next intent is the login screen.
        AppRunner.waitUntil("the login screen", () -> service.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
    }
}
