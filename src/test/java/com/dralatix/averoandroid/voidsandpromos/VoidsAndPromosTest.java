/*
 * Builds a small set of replies in a temporary folder, from the demo users and voids sign-in plus
 * hand-written JSON, and serves them from a StandInBackend. Each test then signs in as the voids
 * user and drives the screens under Robolectric. Results are read off the view tree: page finds a
 * graph fragment's view, text walks nested ids to a label, rows flattens a detail table, and touch
 * and touchPie send raw motion events through the window. The caches and the Otto bus are static
 * and are reset before each test. backend.requests() shows what was asked and how often.
 */
package com.dralatix.averoandroid.voidsandpromos;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosFilterActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosGraph1Fragment;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosGraph2Fragment;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosGraph3Fragment;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosGraph4Fragment;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosInfoActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosPromosDetail1Activity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosVoidsDetail1Activity;
import com.dralatix.averoandroid.widgets.AveroDatePreference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Bus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Voids and Promos screens from sign-in (user voids), against the stand-in with this test's
 * own small data: the four graphs and their tooltips, the voids and the promotions detail
 * screens, the filters, the info screen, the menu and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class VoidsAndPromosTest {

    /**
     * Prefix of the reply paths in the data folder; write adds it for the voids-and-promos calls,
     * while the check popup and weather paths are written without it.
     */
    private static final String API = "mobilebackend/v2/api/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Root of the temporary folder the backend serves; a test that rewrites a reply here while the
     * backend runs changes what the next request gets, as the Retry tests rely on.
     */
    private Path data;
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // Caches and the Otto bus (with the activities of earlier tests) outlive a test.
        CacheHelper.clearAllCaches();
        // BusProvider keeps its bus in a static field named bus. Setting a new Bus through
        // reflection drops every subscriber left registered, so activities from earlier tests get
        // no events from this one.
        Field bus = BusProvider.class.getDeclaredField("bus");
        bus.setAccessible(true);
        bus.set(null, new Bus());

        data = tmp.getRoot().toPath();
        Path demo = AppRunner.DEMO_DATA;
        // users.json is copied unchanged from the demo data; only the voids sign-in reply is
        // edited below.
        Files.copy(demo.resolve("users.json"), data.resolve("users.json"));
        // Business 102 counts in euros, so the currency filter offers EUR.
        JsonObject login = JsonParser.parseString(new String(Files.readAllBytes(demo.resolve("login/voids.json")), "UTF-8")).getAsJsonObject();
        // Index 1 of the businesses array gets the currency; the exchange row added next gives
        // that currency its rates, both written as strings.
        login.getAsJsonArray("businesses").get(1).getAsJsonObject().addProperty("currency", "EUR");
        login.getAsJsonArray("currency_exchange").add(JsonParser.parseString(j("{'CURR_NAME':'EUR','CURR_PER_USD':'0.5','USD_PER_CURR':'2.0'}")));
        write("login/voids", login.toString());

        // Main reply for business 101: two sale rows, three promotion types and two void types.
        // dailyDays, weeklyDays and monthlyDays divide the day, week and month void totals on
        // graph 1. For example, the week count is 8 + 6 + 2 and the month count is 30 + 45 + 15.
        write(API + "voidpromoSrv", j("{'response':'Success','data':{'dailyDays':'1','weeklyDays':'2','monthlyDays':'15','yearlyDays':'300',"
                + "'sales':[" + sale("Lunch", "Dining Room", 1000, 800) + "," + sale("Dinner", "Bar", 3000, 2400) + "],"
                + "'promos':[{'Happy Hour':[" + promo("Dinner", "Bar", 60, 120) + "]},{'Dessert Comp':[" + promo("Lunch", "Dining Room", 20, 40) + "]},"
                + "{'Tiny':[" + promo("Dinner", "Bar", 0.5, 5) + "]}],"
                + "'voids':[{'Server Error':[" + voids("Lunch", "Dining Room", 3, 8, 30) + "," + voids("Dinner", "Bar", 5, 6, 45) + "]},"
                + "{'Kitchen Error':[" + voids("Dinner", "Bar", 2, 2, 15) + "]}]}}"));
        // Business 102's reply has no sales and no promotions, so its graph 3 shows the no-data
        // view; its one void row gives 40 on the day.
        write(API + "voidpromoSrv/businessId=102", j("{'response':'Success','data':{'dailyDays':'1','weeklyDays':'2','monthlyDays':'15',"
                + "'sales':[],'promos':[],'voids':[{'Wrong Temperature':[" + voids("Dinner", "Bar", 40, 60, 90) + "]}]}}"));
        // Tom Becker has a row in each meal period, so he appears twice; the second Dinner
        // employee has an empty name and id 2090.
        String employees = "[{'mp':'Lunch','rvc':'Dining Room','items':[" + employee("Tom Becker", "2078", 2, 10, 2) + "]},"
                + "{'mp':'Dinner','rvc':'Bar','items':[" + employee("Tom Becker", "2078", 3, 15.5, 2) + "," + employee("", "2090", 1, 4, 1) + "]}]";
        // The path with voidPromoFlag=V answers the void requests. The plain path answers the
        // rest, which the promotion test reaches with voidPromoFlag=P and tells apart by the name
        // Lea Hart.
        write(API + "voidPromoPop1/voidPromoFlag=V", j("{'response':'Success','data':" + employees + "}"));
        write(API + "voidPromoPop1", j("{'response':'Success','data':" + employees.replace("Tom Becker", "Lea Hart") + "}"));
        // Each item carries a check number and a check id: 40007 for Fries and 40021 for Draft
        // IPA; a tapped item row asks for the check with that id.
        String items = "{'response':'Success','data':[{'mp':'Dinner','rvc':'Bar','items':[" + item("Fries", "1018", "40007", 1, 4)
                + "," + item("Draft IPA", "1042", "40021", 1, 8.5) + "]}]}";
        write(API + "voidPromoPop2/voidPromoFlag=V", j(items));
        // The promotion items differ only in the first description, Wine Glass, so a test can tell
        // which reply it got.
        write(API + "voidPromoPop2", j(items.replace("Fries", "Wine Glass")));
        // One check answers every checkId: two ITEM rows of 12.00 and 8.00, a VOID row and a
        // PAYMENT of 22.00.
        write("mobilebackend/aVCheckPopupHistorical", j("{'response':'Success','data':["
                + "{'d_type':'ITEM','description':'Burger','quantity':'1','amount':'12.00'},"
                + "{'d_type':'ITEM','description':'Fries','quantity':'2','amount':'8.00'},"
                + "{'d_type':'VOID','description':'Fries','quantity':'1','amount':'-4.00'},"
                + "{'d_type':'PAYMENT','description':'Visa','amount':'22.00'}]}"));
        write("mobilebackend/weatherSrv", j("{'response':'Success','weather':[{'${today-1:yyyy-MM-dd}':"
                + "{'highTemperature':'49','code':'CLR','description':'Clear','userEvent':'Wine tasting'}}]}"));
        // Started last, once every reply file exists, so the first sign-in already finds them.
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        // Stops the backend this test started in setUp.
        backend.stop();
    }

    /** Sign-in lands on the screen, whose four pages draw what the code computes from the reply. */
    @Test
    public void signInShowsTheFourGraphs() {
        VoidsAndPromosActivity main = signIn();

        // The first load asks for one day: the default date as both start and end.
        assertTrue(requested("/voidpromoSrv?businessId=101&startDate=" + day() + "&endDate=" + day()));
        // Void counts: the day total, and the week and month totals per day (16 / 2, 90 / 15).
        View graph1 = page(main, VoidsAndPromosGraph1Fragment.class);
        assertTrue(text(graph1, R.id.rl_bar1, R.id.tv_date_value).endsWith(":  10"));
        assertTrue(text(graph1, R.id.rl_bar2, R.id.tv_date_value).matches("WTD .*:  8"));
        assertTrue(text(graph1, R.id.rl_bar3, R.id.tv_date_value).matches("MTD .*:  6"));
        assertEquals("20", text(graph1, R.id.tv_x_axis_value_4));
        // Promotions as a share of net sales: 80.5 of 3200.
        assertTrue(text(page(main, VoidsAndPromosGraph3Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith(":  2.5%"));
        // Promotion amounts by type; the one at 1% or less is summed into Other.
        View graph4 = page(main, VoidsAndPromosGraph4Fragment.class);
        assertEquals("Promotion types by $ Amount", text(graph4, R.id.tv_title));
        assertEquals("Other: $0.5", text(graph4, R.id.tv_other));
        // Graph 2 has void types to draw, so its no-data view stays hidden.
        assertEquals(View.GONE, page(main, VoidsAndPromosGraph2Fragment.class).findViewById(R.id.tv_whole_graph_no_data).getVisibility());
    }

    /** Touching a bar or a pie slice shows its tooltip. */
    @Test
    public void barsAndSlicesShowTheirTooltips() {
        VoidsAndPromosActivity main = signIn();

        View graph1 = page(main, VoidsAndPromosGraph1Fragment.class);
        // Touches 30 pixels in from the container's left, at the middle height of the first bar,
        // without lifting the finger.
        touch(graph1.findViewById(R.id.rl_graph_container), 30, barMiddle(graph1, R.id.rl_bar1), false);
        assertEquals(View.VISIBLE, graph1.findViewById(R.id.ll_tooltip).getVisibility());
        // The day's 3 + 5 + 2 voids.
        assertEquals("10 Voids", text(graph1, R.id.ll_tooltip, R.id.tv_value));

        // Page 2 holds graph 3; the pager is moved there before the touch.
        showPage(main, 2);
        View graph3 = page(main, VoidsAndPromosGraph3Fragment.class);
        touch(graph3.findViewById(R.id.rl_graph_container), 20, barMiddle(graph3, R.id.rl_bar1), false);
        // 80.50 is the day's 60 + 20 + 0.5 in promotions, written with two decimals.
        assertEquals("$80.50", text(graph3, R.id.ll_tooltip, R.id.tv_value));
        assertEquals("2.5%", text(graph3, R.id.ll_tooltip, R.id.tv_percentage));

        showPage(main, 1);
        View graph2 = page(main, VoidsAndPromosGraph2Fragment.class);
        touchPie(graph2, false);
        assertEquals("Server Error", text(graph2, R.id.tv_label));
        // Server Error's day voids, 3 + 5 = 8, are 80% of the day's 10.
        assertEquals("80%", text(graph2, R.id.tv_percentage));
        assertEquals("8 Voids", text(graph2, R.id.tv_value));
    }

    /** A void type opens its authorising employees, then one's items, then one check. */
    @Test
    public void voidTypeOpensEmployeesItemsAndCheck() {
        VoidsAndPromosActivity main = signIn();
        showPage(main, 1);
        // Lifting the finger on the slice opens the detail screen for that void type.
        touchPie(page(main, VoidsAndPromosGraph2Fragment.class), true);

        Intent toDetail1 = AppRunner.nextIntent();
        assertEquals(VoidsAndPromosVoidsDetail1Activity.class.getName(), toDetail1.getComponent().getClassName());
        assertEquals("Server Error", toDetail1.getStringExtra("voidPromoType"));
        Activity employees = load(toDetail1);
        // The employees request keeps the same day range and adds dateRangeTypeNum=1, the type
        // with its space encoded as %20, and the V flag.
        assertTrue(requested("/voidPromoPop1?businessId=101&startDate=" + day() + "&endDate=" + day()
                + "&dateRangeTypeNum=1&voidPromoType=Server%20Error&voidPromoFlag=V"));
        assertEquals("Server Error", text(employees, R.id.tv_title));
        // Tom Becker's rows of two meal periods are summed into one.
        assertEquals(List.of("Tom Becker|5|$25.50|4", "|1|$4.00|1"), rows(employees));
        row(employees, 1).performClick();
        // A row with an empty name still opens the next screen and passes the empty name along.
        assertEquals("", AppRunner.nextIntent().getStringExtra("employeeName"));

        row(employees, 0).performClick();
        Activity items = load(AppRunner.nextIntent());
        // The items request adds the tapped employee's id to the same parameters.
        assertTrue(requested("&voidPromoType=Server%20Error&voidPromoFlag=V&employeeId=2078"));
        assertEquals("Tom Becker (Server Error)", text(items, R.id.tv_title));
        // Each row shows description, check number, count and amount, with the amount written to
        // two decimals.
        assertEquals(List.of("Fries|1018|1|$4.00", "Draft IPA|1042|1|$8.50"), rows(items));

        row(items, 0).performClick();
        Activity check = load(AppRunner.nextIntent());
        // The check request names the business businessNum and the day anchorDate, and carries the
        // check id of the tapped item.
        assertTrue(requested("/aVCheckPopupHistorical?businessNum=101&anchorDate=" + day() + "&checkId=40007"));
        assertEquals("Check #40007 (Server Error)", text(check, R.id.tv_title));
        assertEquals("Auth.Emp:  Tom Becker", text(check, R.id.tv_serverName));
        // The VOID row is not listed; Total item sales is 12 + 8 = $20.00 and Total payments is
        // the single $22.00 payment.
        assertEquals(List.of("Burger|1|$12.00", "Fries|2|$8.00", "|Total item sales|$20.00", "|Total payments|$22.00"), rows(check));
    }

    /** A promotion opens its authorising employees, then one's items, then one check. */
    @Test
    public void promotionOpensEmployeesItemsAndCheck() {
        VoidsAndPromosActivity main = signIn();
        showPage(main, 3);
        View graph4 = page(main, VoidsAndPromosGraph4Fragment.class);
        touchPie(graph4, true);
        assertEquals("Happy Hour", text(graph4, R.id.tv_label));
        // Happy Hour's 60 of the day's 80.5 in promotions is 74.53%, shown as 74.5%; this amount
        // keeps one decimal, unlike the tooltip on graph 3.
        assertEquals("74.5%", text(graph4, R.id.tv_percentage));
        assertEquals("$60.0", text(graph4, R.id.tv_value));

        Intent toDetail1 = AppRunner.nextIntent();
        assertEquals(VoidsAndPromosPromosDetail1Activity.class.getName(), toDetail1.getComponent().getClassName());
        Activity employees = load(toDetail1);
        // Promotion screens send flag P, so this request reads the plain voidPromoPop1 reply.
        assertTrue(requested("&voidPromoType=Happy%20Hour&voidPromoFlag=P"));
        // an employee without a name
        assertEquals(List.of("Lea Hart|5|$25.50|4", "|1|$4.00|1"), rows(employees));

        row(employees, 1).performClick();
        Activity items = load(AppRunner.nextIntent());
        // Row 1 is the nameless employee, so the items request carries id 2090.
        assertTrue(requested("&voidPromoFlag=P&employeeId=2090"));
        // With an empty employee name, the title keeps only the space and the bracketed type.
        assertEquals(" (Happy Hour)", text(items, R.id.tv_title));
        assertEquals(List.of("Wine Glass|1018|1|$4.00", "Draft IPA|1042|1|$8.50"), rows(items));

        row(items, 1).performClick();
        Activity check = load(AppRunner.nextIntent());
        assertTrue(requested("&checkId=40021"));
        assertEquals("Check #40021 (Happy Hour)", text(check, R.id.tv_title));
        // Only the last row is checked; the check reply is the same one the void path showed.
        assertEquals("|Total payments|$22.00", rows(check).get(3));
    }

    /** Meal period, date range, gross or net and currency choices redraw the graphs. */
    @Test
    public void filterChoicesRedrawTheGraphs() {
        VoidsAndPromosActivity main = signIn();
        PreferenceActivity filters = openFilters(main);
        // Meal period is a multi-select, so its value is a set; the other three choices take a
        // single string.
        choose(filters, "chooseMealPeriod", Collections.singleton("Dinner"));
        choose(filters, "chooseGrossOrNet", "Gross");
        choose(filters, "chooseDateRange", "Week to date");
        choose(filters, "chooseCurrency", "EUR");
        backTo(main, filters);

        // Dinner only: 5 + 2 voids on the day.
        assertTrue(text(page(main, VoidsAndPromosGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith(":  7"));
        // Dinner promos (60.5) of the gross Dinner sales (3000).
        assertTrue(text(page(main, VoidsAndPromosGraph3Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith(":  2%"));
        // Week to date, Tiny is 5 of 125 and gets its own slice; in euros.
        View graph4 = page(main, VoidsAndPromosGraph4Fragment.class);
        assertEquals("Promotion types by \u20ac Amount", text(graph4, R.id.tv_title));
        assertEquals("", text(graph4, R.id.tv_other));
        // The four choices are applied to the reply already loaded: the count of voidpromoSrv
        // requests is still the one from sign-in.
        assertEquals(1, backend.requests().stream().filter(r -> r.contains("/voidpromoSrv")).count());
    }

    /** Business and date choices load what they name; going back to a business uses the cache. */
    @Test
    public void businessAndDateChoicesLoadWhatTheyName() {
        VoidsAndPromosActivity main = signIn();
        PreferenceActivity filters = openFilters(main);
        choose(filters, "chooseBusiness", "102");
        backTo(main, filters);
        AppRunner.waitUntil("business 102", () -> requested("/voidpromoSrv?businessId=102"));
        AppRunner.waitUntil("its graphs", () -> text(page(main, VoidsAndPromosGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith(":  40"));
        // Business 102 has no sales, so graph 3 shows its no-data view.
        assertEquals(View.VISIBLE, page(main, VoidsAndPromosGraph3Fragment.class).findViewById(R.id.tv_whole_graph_no_data).getVisibility());

        filters = openFilters(main);
        choose(filters, "chooseBusiness", "101");
        backTo(main, filters);
        assertTrue(text(page(main, VoidsAndPromosGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith(":  10"));
        // Going back to 101 asks nothing new: only the sign-in call and the 102 call were made, so
        // 101's figures came from the cache.
        assertEquals(2, backend.requests().stream().filter(r -> r.contains("/voidpromoSrv")).count());

        // A start date after the end date is refused; one a week earlier loads that range.
        filters = openFilters(main);
        AveroDatePreference start = (AveroDatePreference) filters.findPreference("chooseStartDate");
        Calendar day = Calendar.getInstance();
        // Today comes after the end date, which is yesterday by default.
        start.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Eight days before today is one week before yesterday, the end date.
        day.add(Calendar.DATE, -8);
        start.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        backTo(main, filters);
        String weekAgo = AnchorDateHelper.formatDateForApiCall(day.getTimeInMillis());
        // The range request uses the start picked and the default end.
        AppRunner.waitUntil("that range", () -> requested("/voidpromoSrv?businessId=101&startDate=" + weekAgo + "&endDate=" + day()));
        // A new range means a new request, the third.
        assertEquals(3, backend.requests().stream().filter(r -> r.contains("/voidpromoSrv")).count());
    }

    /** The info screen shows the user, business, group, date, currency, weather and filters. */
    @Test
    public void infoScreenShowsUserFiltersAndWeather() {
        VoidsAndPromosActivity main = signIn();
        // The weather comes from its own request; waiting for the shared cache to fill makes sure
        // it has arrived before the info screen opens.
        AppRunner.waitUntil("the weather", () -> !AveroApplication.weatherCache.isEmpty());
        shadowOf(main).clickMenuItem(R.id.info);
        Activity info = AppRunner.open(AppRunner.nextIntent());

        assertTrue(info instanceof VoidsAndPromosInfoActivity);
        assertEquals("Voids Demo", text(info, R.id.tv_username));
        assertEquals("Demo Bistro", text(info, R.id.tv_business));
        assertEquals("Demo Restaurant Group", text(info, R.id.tv_group));
        // The date line is the default date in the display format.
        assertEquals(AnchorDateHelper.formatDateForDisplay(AnchorDateHelper.calculateDefaultValue()), text(info, R.id.tv_date_range));
        assertEquals("USD", text(info, R.id.tv_currency));
        // The weather line joins the high temperature, a degree sign and the user event; the
        // description is not shown.
        assertEquals("49\u00b0 Wine tasting", text(info, R.id.tv_weather_info));
        // The default filters: daily range, all MP, all RVC and net amounts, the four the filter
        // test changes.
        assertEquals("Daily, All MP, All RVC, Net", text(info, R.id.tv_misc_info));
    }

    /** Share builds a PDF of the screen for an e-mail; About opens; Sign out and Back leave. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuSharesAPdfAndLeaves() {
        // The storage permissions are granted before the screen opens. Native graphics mode makes
        // Robolectric carry out the drawing calls that build the PDF of the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VoidsAndPromosActivity main = signIn();
        shadowOf(main).clickMenuItem(R.id.export);
        Intent chooser = AppRunner.nextIntent();
        // The share goes through a chooser; the e-mail intent it wraps is its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("VoidsAndPromos Report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        File pdf = AppRunner.sharedFile(email);
        assertTrue(pdf.getName().startsWith("VoidsAndPromos") && pdf.getName().endsWith(".pdf") && pdf.length() > 0);

        shadowOf(main).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // After Sign out and then Back, each opens LoginActivity, this screen is finishing and the
        // voids-and-promos cache is empty.
        shadowOf(main).clickMenuItem(R.id.logout);
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        main.onBackPressed();
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(AveroApplication.voidsAndPromosCache.isEmpty());
    }

    /** An error reply shows the error view; Retry loads again. */
    @Test
    public void errorReplyShowsErrorAndRetryLoads() throws Exception {
        // The good reply is kept so it can be put back before Retry.
        String good = new String(Files.readAllBytes(data.resolve(API + "voidpromoSrv.json")), "UTF-8");
        write(API + "voidpromoSrv", j("{'response':'Error','result':'Database unavailable'}"));
        VoidsAndPromosActivity main = (VoidsAndPromosActivity) AppRunner.signIn("voids", "voids123");
        AppRunner.waitUntil("the error view", () -> main.findViewById(R.id.ll_error_container).getVisibility() == View.VISIBLE);
        // The server's result text is shown with a full stop added.
        assertEquals("Database unavailable.", text(main, R.id.tv_error));
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_container).getVisibility());

        write(API + "voidpromoSrv", good);
        main.findViewById(R.id.btn_retry).performClick();
        waitForGraphs(main);
        assertEquals(View.GONE, main.findViewById(R.id.ll_error_container).getVisibility());
        assertTrue(text(page(main, VoidsAndPromosGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith(":  10"));
    }

    /** NO DATA draws empty graphs, a failed request shows the network error, Session Terminated signs out. */
    @Test
    public void noDataNetworkFailureAndSessionEnd() throws Exception {
        write(API + "voidpromoSrv", j("{'response':'Error','result':'NO DATA'}"));
        VoidsAndPromosActivity main = (VoidsAndPromosActivity) AppRunner.signIn("voids", "voids123");
        // NO DATA is not treated as an error. Once the request is done and the progress bar is
        // gone, the main container stays visible and the graphs show their no-data views.
        AppRunner.waitUntil("the reply", () -> requested("/voidpromoSrv") && main.findViewById(R.id.pb).getVisibility() == View.GONE);
        AppRunner.waitUntil("empty graphs", () -> page(main, VoidsAndPromosGraph1Fragment.class).findViewById(R.id.tv_whole_graph_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page(main, VoidsAndPromosGraph4Fragment.class).findViewById(R.id.tv_whole_graph_no_data).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_container).getVisibility());

        // A reply Ion cannot read fails like a lost connection.
        write(API + "voidpromoSrv", "<html>Bad gateway</html>");
        // A reply that is not JSON fails to parse; with the main container showing, the retry
        // handler is called directly, with no view, to load again.
        main.voidsAndPromosRetryClickListener(null);
        AppRunner.waitUntil("the error view", () -> main.findViewById(R.id.ll_error_container).getVisibility() == View.VISIBLE);
        // A parse failure shows the app's network error string, not the reply text.
        assertEquals(main.getString(R.string.network_error), text(main, R.id.tv_error));

        write(API + "voidpromoSrv", j("{'response':'Error','result':'Session Terminated'}"));
        // Session Terminated opens LoginActivity with the task cleared, and this screen finishes.
        main.findViewById(R.id.btn_retry).performClick();
        Intent login = AppRunner.nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }

    /** A detail screen shows a server error with Retry, and the error drops the screen's data. */
    @Test
    public void detailErrorShowsErrorAndRetryLoads() throws Exception {
        VoidsAndPromosActivity main = signIn();
        // The good reply is kept before the error reply overwrites it, so Retry can get it back.
        String good = new String(Files.readAllBytes(data.resolve(API + "voidPromoPop1/voidPromoFlag=V.json")), "UTF-8");
        write(API + "voidPromoPop1/voidPromoFlag=V", j("{'response':'Error','result':'Timeout'}"));
        showPage(main, 1);
        touchPie(page(main, VoidsAndPromosGraph2Fragment.class), true);
        Activity employees = AppRunner.open(AppRunner.nextIntent());
        AppRunner.waitUntil("the error view", () -> employees.findViewById(R.id.ll_error_container).getVisibility() == View.VISIBLE);
        assertEquals("Timeout.", text(employees, R.id.tv_error));
        // The error also empties the shared list of void items.
        assertTrue(AveroApplication.voidsAndPromos.getVoidsItems().isEmpty());

        write(API + "voidPromoPop1/voidPromoFlag=V", good);
        employees.findViewById(R.id.btn_retry).performClick();
        // Retry rebuilds both rows from the restored reply.
        AppRunner.waitUntil("the rows", () -> rows(employees).size() == 2);
        assertEquals(View.GONE, employees.findViewById(R.id.ll_error_container).getVisibility());
    }

    // ---- the app, as a person uses it ------------------------------------------------------------

    /** Promotions in a range without sales have no share of sales to draw. */
    @Test
    public void promotionsWithoutSalesDrawNoShare() throws Exception {
        // Business 102 now has a promotion but no sales in its range.
        write(API + "voidpromoSrv/businessId=102", j("{'response':'Success','data':{'dailyDays':'1','weeklyDays':'2','monthlyDays':'15',"
                + "'sales':[],'promos':[{'Happy Hour':[" + promo("Dinner", "Bar", 60, 120) + "]}],"
                + "'voids':[{'Wrong Temperature':[" + voids("Dinner", "Bar", 40, 60, 90) + "]}]}}"));
        VoidsAndPromosActivity main = signIn();
        PreferenceActivity filters = openFilters(main);
        choose(filters, "chooseBusiness", "102");
        backTo(main, filters);
        AppRunner.waitUntil("its graphs", () -> text(page(main, VoidsAndPromosGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).endsWith(":  40"));
        View graph3 = page(main, VoidsAndPromosGraph3Fragment.class);
        // With no sales to divide by, the share is 0% and the whole graph shows its no-data view.
        assertTrue(text(graph3, R.id.rl_bar1, R.id.tv_date_value).endsWith(":  0%"));
        assertEquals(View.VISIBLE, graph3.findViewById(R.id.tv_whole_graph_no_data).getVisibility());
    }

    /**
     * Signs in as the voids user, which lands on VoidsAndPromosActivity, and waits until graph 1
     * is drawn.
     */
    private VoidsAndPromosActivity signIn() {
        VoidsAndPromosActivity main = (VoidsAndPromosActivity) AppRunner.signIn("voids", "voids123");
        waitForGraphs(main);
        return main;
    }

    private static void waitForGraphs(VoidsAndPromosActivity main) {
        // Ready means the main container is visible and graph 1's first bar label has text.
        AppRunner.waitUntil("the graphs", () -> main.findViewById(R.id.ll_main_container).getVisibility() == View.VISIBLE
                && text(page(main, VoidsAndPromosGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).length() > 0);
    }

    private static void showPage(VoidsAndPromosActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the pager's page of that fragment class. */
    private static View page(Activity main, Class<? extends Fragment> type) {
        // Searches every fragment of the activity's manager; a fragment without a view is passed
        // over, and if none is left this throws an AssertionError.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static PreferenceActivity openFilters(VoidsAndPromosActivity main) {
        // The Filters menu item starts VoidsAndPromosFilterActivity; the intent is checked before
        // the activity is created from it.
        shadowOf(main).clickMenuItem(R.id.filters);
        Intent intent = AppRunner.nextIntent();
        assertEquals(VoidsAndPromosFilterActivity.class.getName(), intent.getComponent().getClassName());
        return (PreferenceActivity) AppRunner.open(intent);
    }

    /** What the preference's dialog does when the user picks a value. */
    @SuppressWarnings({"deprecation", "unchecked"})
    private static void choose(PreferenceActivity filters, String key, Object value) {
        Preference preference = filters.findPreference(key);
        // The listener's answer decides, as with the real dialog: a refused value is never stored.
        // The preference must have a listener, or this throws.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            // A ListPreference takes the value as a String; any other preference is cast to a
            // MultiSelectListPreference and needs a Set.
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else {
                ((MultiSelectListPreference) preference).setValues((java.util.Set<String>) value);
            }
        }
    }

    /** Leaves the filter screen and resumes the main screen, as Back does. */
    private static void backTo(VoidsAndPromosActivity main, Activity filters) {
        // Main is paused, the filter screen finished and main resumed by hand: the calls main
        // would get when Back returns to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        filters.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The first wait is for the main container to show again, the second for graph 1's first
        // bar to hold text after layout.
        AppRunner.waitUntil("the redrawn graphs", () -> main.findViewById(R.id.ll_main_container).getVisibility() == View.VISIBLE);
        AppRunner.waitUntil("the layout", () -> text(page(main, VoidsAndPromosGraph1Fragment.class), R.id.rl_bar1, R.id.tv_date_value).length() > 0);
    }

    /** Opens a detail screen and waits for its rows. */
    private static Activity load(Intent intent) {
        Activity detail = AppRunner.open(intent);
        // Rows stay empty while the screen loads or shows an error, so this waits for at least
        // one.
        AppRunner.waitUntil("the rows of " + detail.getClass().getSimpleName(), () -> !rows(detail).isEmpty());
        return detail;
    }

    /** The rows a detail screen built, each as its column texts joined by "|". */
    private static List<String> rows(Activity detail) {
        List<String> rows = new ArrayList<>();
        ViewGroup main = detail.findViewById(R.id.ll_main_container);
        // The table is the last child of the main container.
        View last = main.getChildAt(main.getChildCount() - 1);
        // A hidden container, or a last child that is not a ScrollView, gives an empty list.
        if (main.getVisibility() != View.VISIBLE || !(last instanceof android.widget.ScrollView)) {
            return rows;
        }
        ViewGroup list = (ViewGroup) ((ViewGroup) last).getChildAt(0);
        // Child 0 of the list is skipped, so rows start at index 1; row uses the same offset.
        for (int i = 1; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                // Each column must be a TextView. Columns are joined with |, so an empty first
                // column gives a leading |, as in |1|$4.00|1.
                text.append(c > 0 ? "|" : "").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static View row(Activity detail, int index) {
        ViewGroup main = detail.findViewById(R.id.ll_main_container);
        // Same path as rows: the ScrollView's list, with index + 1 to skip its first child.
        return ((ViewGroup) ((ViewGroup) main.getChildAt(main.getChildCount() - 1)).getChildAt(0)).getChildAt(index + 1);
    }

    /** A finger down (and a tiny move) at x, y of a view, through the window as a touch arrives. */
    private static void touch(View view, float x, float y, boolean lift) {
        int[] at = new int[2];
        // x and y are relative to the view; its place in the window is added because the events
        // enter at the root view.
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long time = SystemClock.uptimeMillis();
        // Sends DOWN, then a 1-pixel MOVE 30 ms later, and an UP 60 ms after the DOWN only when
        // lift is true. Without the UP the touch stays held, and the tests read the tooltip or
        // label it shows.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_MOVE, at[0] + x + 1, at[1] + y, 0));
        if (lift) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, at[0] + x + 1, at[1] + y, 0));
        }
        // Idling runs whatever the touch posted, such as a redraw or an activity start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the largest slice of a page's pie: it starts at 12 o'clock and runs clockwise. */
    private static void touchPie(View page, boolean lift) {
        ViewGroup container = page.findViewById(R.id.rl_graph_container);
        // The pie is the container's last child.
        View pie = container.getChildAt(container.getChildCount() - 1);
        // The offset is 0.3 of half the smaller side. For a 400 by 300 view it is 150 * 0.3 = 45,
        // so the touch lands at (245, 105), about 64 pixels out at 45 degrees clockwise from 12
        // o'clock. That point falls in the first slice whenever it spans more than one eighth of
        // the pie, as Server Error and Happy Hour do.
        float radius = Math.min(pie.getWidth(), pie.getHeight()) / 2f * 0.3f;
        touch(pie, pie.getWidth() / 2f + radius, pie.getHeight() / 2f - radius, lift);
    }

    /** The y of a bar's blue bar in the graph container. */
    private static float barMiddle(View graph, int bar) {
        View blue = graph.findViewById(bar).findViewById(R.id.cv_blue_horizontal_bar_view);
        int[] barAt = new int[2];
        int[] containerAt = new int[2];
        blue.getLocationInWindow(barAt);
        graph.findViewById(R.id.rl_graph_container).getLocationInWindow(containerAt);
        // The window positions of the bar and the container give the bar's top inside the
        // container; half its height is added for the middle.
        return barAt[1] - containerAt[1] + blue.getHeight() / 2f;
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, so any id in the window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int... ids) {
        View view = root;
        // Each id is looked up inside the view found for the one before, so rl_bar1 then
        // tv_date_value reads bar 1's label only; the last view must be a TextView.
        for (int id : ids) {
            view = view.findViewById(id);
        }
        return ((TextView) view).getText().toString();
    }

    private boolean requested(String part) {
        // Substring match over every logged request, so a fragment such as &checkId=40021 is
        // enough.
        return backend.requests().stream().anyMatch(r -> r.contains(part));
    }

    private static String day() {
        // The default date, the start of yesterday, in the yyyyMMdd form the requests use.
        return AnchorDateHelper.formatDateForApiCall(AnchorDateHelper.calculateDefaultValue());
    }

    // ---- this test's stand-in data ---------------------------------------------------------------

    private void write(String path, String json) throws java.io.IOException {
        AppRunner.writeJson(data, path, json);
    }

    private static String j(String singleQuoted) {
        // Every single quote becomes a double quote, so no name or text written through this can
        // hold an apostrophe.
        return singleQuoted.replace('\'', '"');
    }

    private static String sale(String mp, String rvc, double gross, double net) {
        // Writes three amounts from gross and three from net, each at 1, 2 and 15 times the value.
        // %s writes a double with its decimal, so gross 1000 becomes '1000.0', '2000.0' and
        // '15000.0'.
        return String.format("{'mp':'%s','rvc':'%s','dG':'%s','wG':'%s','mG':'%s','dN':'%s','wN':'%s','mN':'%s'}",
                mp, rvc, gross, gross * 2, gross * 15, net, net * 2, net * 15);
    }

    private static String promo(String mp, String rvc, double day, double week) {
        // The amounts are written negated, the third being four times the week: Dinner, Bar, 60,
        // 120 gives '-60.0', '-120.0' and '-480.0'.
        return String.format("{'mp':'%s','rvc':'%s','dA':'%s','wA':'%s','mA':'%s'}", mp, rvc, -day, -week, -week * 4);
    }

    private static String voids(String mp, String rvc, int day, int week, int month) {
        // Counts are whole numbers written with %d: Lunch, Dining Room, 3, 8, 30 gives '3', '8'
        // and '30'.
        return String.format("{'mp':'%s','rvc':'%s','dC':'%d','wC':'%d','mC':'%d'}", mp, rvc, day, week, month);
    }

    private static String employee(String name, String id, int count, double amount, int checks) {
        // amount goes through %s, so 15.5 is written '15.5' and 10 is written '10.0'; the screens
        // show money with two decimals.
        return String.format("{'authEmp':'%s','authEmpId':'%s','voidQty':'%d','voidAmt':'%s','chkCnt':'%d'}", name, id, count, amount, checks);
    }

    private static String item(String description, String check, String checkId, int count, double amount) {
        // The check id given here is what a tapped item row later sends as checkId.
        return String.format("{'itemDesc':'%s','chkDesc':'%s','chkId':'%s','voidQty':'%d','voidAmt':'%s'}", description, check, checkId, count, amount);
    }
}
