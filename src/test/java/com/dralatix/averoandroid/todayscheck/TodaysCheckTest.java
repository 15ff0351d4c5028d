package com.dralatix.averoandroid.todayscheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.TodaysCheckNotSellingItem;
import com.dralatix.averoandroid.models.TodaysCheckResultData;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowEmployeeFragment;
import com.dralatix.averoandroid.ui.rightNow.RightNowHourlyFragment;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckInfoActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckSearchActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckSearchFilterActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Today's Check screens, from sign-in as the todayscheck demo user, against small own data. */
@RunWith(RobolectricTestRunner.class)
public class TodaysCheckTest {

    /**
     * Replies are stored under this path without its leading slash, plus ".json" (see the error
     * test). A path with an extra "/name=value" segment answers requests carrying that parameter,
     * as the businessNum=102 and checkId=502 replies show.
     */
    private static final String RESULT = "/mobilebackend/aVCheckSearchRT";
    /**
     * The detail reply for one check. checkId=502 has its own file, and every other check gets
     * this one.
     */
    private static final String POPUP = "/mobilebackend/avCheckPopuprealTime";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path data;
    private StandInBackend backend;
    /**
     * The result screen's controller, set by signIn. search pauses the screen and searchAndReturn
     * resumes it.
     */
    private ActivityController<TodaysCheckResultActivity> controller;

    @Before
    public void setUp() throws Exception {
        // These flags are static, so they keep their values between tests in the same JVM. Each
        // test starts with every flag false, so an earlier test's search or back press cannot
        // change how these screens behave.
        TodaysCheckResultActivity.isSearchButtonClicked = false;
        TodaysCheckResultActivity.isNotSellingSelected = false;
        TodaysCheckSearchActivity.isBackButtonClicked = false;
        TodaysCheckSearchActivity.isSearchButtonClik = false;
        RightNowEmployeeFragment.isEmployeeGraphClicked = false;
        RightNowHourlyFragment.isHourlyGraphClicked = false;
        // Fresh holders on the application class, so not-selling items and result data from an
        // earlier test are not reused.
        AveroApplication.todaysCheckNotSellingItem = new TodaysCheckNotSellingItem();
        AveroApplication.todaysCheckResultData = new TodaysCheckResultData();

        data = folder.getRoot().toPath();
        Files.createDirectories(data.resolve("login"));
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), data.resolve("users.json"));
        Files.copy(AppRunner.DEMO_DATA.resolve("login/todayscheck.json"), data.resolve("login/todayscheck.json"));
        // Business 101 has three checks. 21 is closed, for 40 less 5 discount = 35 net. 22 is
        // open, for 20 net with 3.00 voids. 23 is open, for 90 less 10 = 80 net. Desserts is the
        // one category, with id 31.
        json(RESULT, "{'response':'Success','data':{'rt_category_data':[{'min_cat_desc':'Desserts','min_cat_id':'31'}],'rt_check_data':["
                + check("501", "21", "Ann Lee", "Dining Room", "12", "11:30:00", "40", "0", "40.00", "5.00", "0.00") + ","
                + check("502", "22", "Bob Ray", "Bar", "B1", "12:15:00", "25", "1", "20.00", "0.00", "3.00") + ","
                + check("503", "23", "Ann Lee", "Bar", "B2", "12:45:00", "20", "1", "90.00", "10.00", "0.00") + "]}}");
        // Business 102 has one check, 31, which the filter test switches to.
        json(RESULT + "/businessNum=102", "{'response':'Success','data':{'rt_category_data':[],'rt_check_data':["
                + check("601", "31", "Cy Moss", "Bar", "B9", "12:00:00", "30", "0", "60.00", "6.00", "0.00") + "]}}");
        // The checks lacking category 31 are given by check id, 501 and 503. The screen shows them
        // as check numbers 21 and 23.
        json("/mobilebackend/realTimeCheckNotSelling/minCatId=31", "{'response':'Success','data':['501','503']}");
        // Items total 25 + 15 = 40, a Visa payment of 41, and a transfer of −6 that links to check
        // 502, shown as 22.
        json(POPUP, "{'response':'Success','data':[" + line("ITEM", "Soup", "25.00") + "," + line("ITEM", "Pie", "15.00") + ","
                + line("PAYMENT", "Visa", "41.00") + ","
                + "{'d_type':'TRANSFER','amount':'-6.00','trans_time':'12:20 PM','check_desc':'22','trans_check_num':'502'}]}");
        // Check 502 has a single item, Lager at 20.00.
        json(POPUP + "/checkId=502", "{'response':'Success','data':[" + line("ITEM", "Lager", "20.00") + "]}");
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Replies are written with single quotes for readability and turned into JSON double quotes
     * here. Text passed in must therefore hold no real apostrophes.
     */
    private void json(String path, String text) throws IOException {
        AppRunner.writeJson(data, path, text.replace('\'', '"'));
    }

    /**
     * Fields not passed in are the same for every check: 2 covers, tip, tax, a −6.00 transfer, a
     * 41.00 payment and Lunch. The reference number is "RT-" followed by the check id.
     */
    private static String check(String id, String desc, String emp, String rvc, String table, String open, String turn,
                                String openFlag, String orders, String discount, String voids) {
        return "{'check_id':'" + id + "','check_desc':'" + desc + "','emp_name':'" + emp + "','emp_class_desc':'Server','rvc':'" + rvc
                + "','table_desc':'" + table + "','cvrs':'2','chk_open':'" + open + "','chk_close':'13:10:00','turn_time':'" + turn
                + "','open_flag':'" + openFlag + "','orders':'" + orders + "','discount':'" + discount + "','voids':'" + voids
                + "','tip_amt':'4.00','service_amt':'N/A','tax_amt':'3.20','xfer_amt':'-6.00','payment_amt':'41.00',"
                + "'last_trans_time':'12/16/2026 13:05:00','meal_period_desc':'Lunch','reference_number':'RT-" + id + "'}";
    }

    /**
     * One detail line. The quantity is always 1 and the time is always 12:00 PM.
     */
    private static String line(String type, String description, String amount) {
        return "{'d_type':'" + type + "','description':'" + description + "','quantity':'1','amount':'" + amount + "','trans_time':'12:00 PM'}";
    }

    /**
     * Runs everything posted to the main looper, such as adapter updates after a click or a reply.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects the non-empty texts depth-first in child order. A view that is not VISIBLE is
     * skipped along with its whole subtree, so the indexes used in the assertions count only
     * shown, non-empty texts.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** The check numbers the result screen lists, top to bottom. */
    private static List<String> checkNumbers(TodaysCheckResultActivity result) {
        // Reads the RecyclerView's attached rows, not its adapter's count, so only rows that have
        // been laid out are listed. All three rows fit here.
        RecyclerView fixed = result.findViewById(R.id.fixed_recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < fixed.getChildCount(); i++) {
            // The first shown text of each fixed row is the check number.
            out.add(texts(fixed.getChildAt(i)).get(0));
        }
        return out;
    }

    private TodaysCheckResultActivity signIn() {
        AppRunner.introSeen();
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "todayscheck", "todayscheck123");
        // The result screen is built from the intent the login started, and its controller is kept
        // for search and searchAndReturn.
        controller = Robolectric.buildActivity(TodaysCheckResultActivity.class, AppRunner.nextIntent()).setup();
        TodaysCheckResultActivity result = controller.get();
        RecyclerView fixed = result.findViewById(R.id.fixed_recycler_view);
        // The wait ends once at least one row is laid out, which means the first reply has been
        // drawn.
        AppRunner.waitUntil("today's checks", () -> fixed.getChildCount() > 0);
        return result;
    }

    /** Opens the search screen from the result screen's menu. */
    private TodaysCheckSearchActivity search(TodaysCheckResultActivity result) {
        // The result screen is paused first, as when another screen covers it. searchAndReturn
        // resumes it.
        controller.pause();
        result.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        // The search screen is built from the intent that the search menu item started.
        return Robolectric.buildActivity(TodaysCheckSearchActivity.class, AppRunner.nextIntent()).setup().get();
    }

    /** Presses Search and comes back to the result screen, as the app does. */
    private void searchAndReturn(TodaysCheckSearchActivity search) {
        // A null view is passed, as the search action does not use the clicked view here.
        search.callCheckSearchClient(null);
        AppRunner.waitUntil("the search screen to close", search::isFinishing);
        // Resuming the result screen is what brings the search's narrowed list onto it. The idle
        // then lets the list redraw.
        controller.resume();
        idle();
    }

    @Test
    public void todaysChecksShowWithNetSalesAndHeaderTapsSort() {
        TodaysCheckResultActivity result = signIn();
        // Rows first appear in the order of the reply.
        assertEquals(List.of("21", "22", "23"), checkNumbers(result));
        RecyclerView scrollable = result.findViewById(R.id.scrollable_recycler_view);
        // Check 21 row: $35.00 is 40 orders less 5 discount, "Dining Room (12)" joins the revenue
        // centre and the table, and 11:30:00 reads as 11:30 AM.
        assertEquals(List.of("Ann Lee", "$35.00", "2", "Dining Room (12)", "$5.00", "$0.00", "11:30 AM", "40"), texts(scrollable.getChildAt(0)));
        // Index 7 is the turn time. Open check 22 reads 25+, while closed check 21 shows a plain
        // 40.
        assertEquals("25+", texts(scrollable.getChildAt(1)).get(7));
        ImageView closed = ((RecyclerView) result.findViewById(R.id.fixed_recycler_view)).getChildAt(0).findViewById(R.id.img_status_val);
        // Check 21 has open_flag 0 and shows the red indicator.
        assertEquals(R.drawable.red_indicator, shadowOf(closed.getDrawable()).getCreatedFromResId());

        result.findViewById(R.id.tv_sales).performClick();
        idle();
        // The first tap sorts net sales ascending: 22 (20), 21 (35), 23 (80).
        assertEquals(List.of("22", "21", "23"), checkNumbers(result));
        result.findViewById(R.id.tv_sales).performClick();
        idle();
        // A second tap on the same header reverses the order: 80, 35, 20.
        assertEquals(List.of("23", "21", "22"), checkNumbers(result));
        result.findViewById(R.id.tv_turn).performClick();
        idle();
        // Sorting by turn time goes ascending: 23 (20), 22 (25), 21 (40).
        assertEquals(List.of("23", "22", "21"), checkNumbers(result));
    }

    /** With gross sales, a check whose orders are "NA" shows its gross amount and sorts by it. */
    @Test
    public void aCheckWithoutOrdersShowsItsGrossAmount() throws Exception {
        // Check 22's orders become "NA", and a gross_amt of 20.00 is added to it.
        json(RESULT, "{'response':'Success','data':{'rt_category_data':[],'rt_check_data':["
                + check("501", "21", "Ann Lee", "Dining Room", "12", "11:30:00", "40", "0", "40.00", "5.00", "0.00") + ","
                + check("502", "22", "Bob Ray", "Bar", "B1", "12:15:00", "25", "1", "NA", "0.00", "3.00")
                        .replace("'orders':'NA'", "'orders':'NA','gross_amt':'20.00'") + ","
                + check("503", "23", "Ann Lee", "Bar", "B2", "12:45:00", "20", "1", "90.00", "10.00", "0.00") + "]}}");
        TodaysCheckResultActivity result = signIn();
        PreferenceManager.getDefaultSharedPreferences(result).edit().putString("chooseGrossOrNet", "Gross").commit();
        // The preference is written while the screen is showing. The pause and resume make it show
        // the gross figures.
        controller.pause().resume();
        idle();
        result.findViewById(R.id.tv_sales).performClick();
        idle();
        assertEquals(List.of("22", "21", "23"), checkNumbers(result));
        RecyclerView scrollable = result.findViewById(R.id.scrollable_recycler_view);
        // Check 22 sorts first and shows its gross_amt, not "NA".
        assertEquals("$20.00", texts(scrollable.getChildAt(0)).get(1));
    }

    @Test
    public void statusAndTheEmployeeDialogNarrowTheList() {
        TodaysCheckResultActivity result = signIn();
        TodaysCheckSearchActivity search = search(result);
        Spinner status = search.findViewById(R.id.spinner_todayschecksearch_status);
        // Index 0 is the list's first choice, so "Open" sits at index 1 before any search.
        assertEquals("Open", status.getItemAtPosition(1));
        status.setSelection(1);
        searchAndReturn(search);
        // Only checks with open_flag 1 remain.
        assertEquals(List.of("22", "23"), checkNumbers(result));

        search = search(result);
        ((Spinner) search.findViewById(R.id.spinner_todayschecksearch_status)).setSelection(1); // "All" now follows "Open"
        search.findViewById(R.id.employee_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The employee dialog's list of choices. Index 2 is Bob Ray.
        ListView choices = (ListView) shadowOf(dialog).getView();
        assertEquals("Bob Ray", choices.getAdapter().getItem(2));
        // Checks Bob Ray's entry. The positive button then applies the choice to the search
        // screen.
        choices.performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Chosen names are shown as a bracketed list.
        assertEquals("[Bob Ray]", text(search, R.id.employee_tv));
        searchAndReturn(search);
        // Both filters apply together: open checks, and only Bob Ray's.
        assertEquals(List.of("22"), checkNumbers(result));
    }

    @Test
    public void aNotSellingCategoryAsksTheServerWhichChecksLackIt() {
        TodaysCheckResultActivity result = signIn();
        TodaysCheckSearchActivity search = search(result);
        Spinner notSelling = search.findViewById(R.id.spinner_todayschecksearch_sales);
        // Index 1 of the not-selling spinner is the category from rt_category_data.
        assertEquals("Desserts", notSelling.getItemAtPosition(1));
        notSelling.setSelection(1);
        searchAndReturn(search);
        // The category's id, 31, is sent to the server, which answers from the minCatId=31 file.
        assertTrue(backend.requests().contains("GET /mobilebackend/realTimeCheckNotSelling?businessId=101&minCatId=31"));
        // Ids 501 and 503 from that reply map back to check numbers 21 and 23.
        assertEquals(List.of("21", "23"), checkNumbers(result));
    }

    @Test
    public void aCheckShowsItsDetailAndATransferOpensTheOtherCheck() {
        TodaysCheckResultActivity result = signIn();
        ((RecyclerView) result.findViewById(R.id.fixed_recycler_view)).getChildAt(0).performClick();
        // The first row is check 21, so the detail is asked for check id 501.
        FragmentActivity detail = (FragmentActivity) AppRunner.open(AppRunner.nextIntent());
        idle();
        assertTrue(backend.requests().get(backend.requests().size() - 1).endsWith("?businessNum=101&userId=todayscheck&checkId=501"));
        assertEquals("Check #21", detail.getActionBar().getTitle());
        assertEquals("Ann Lee (Server)", text(detail, R.id.name));
        // Item sales are Soup 25 plus Pie 15.
        assertEquals("$40.00", text(detail, R.id.item_sales_pay));
        assertEquals("-$6.00", text(detail, R.id.tranfers_pay));
        // The total is 40 in items plus the −6 transfer.
        assertEquals("$34.00", text(detail, R.id.total_sales_pay));
        // The payment comes from the PAYMENT line, not from the item lines.
        assertEquals("$41.00", text(detail, R.id.payment_pay));

        detail.findViewById(R.id.more_info).performClick();
        idle();
        // More info shows the opening time of 11:30:00 in lower-case 12-hour form.
        assertEquals("11:30 am", text(detail, R.id.info_check_opened));
        assertEquals("40", text(detail, R.id.info_check_duration));
        // Leaves the more-info view and returns to the detail, so the transfers button can be
        // clicked.
        detail.getSupportFragmentManager().popBackStackImmediate();

        detail.findViewById(R.id.transfers).performClick();
        idle();
        RecyclerView transfers = detail.findViewById(R.id.my_recycler_view_payment);
        // Text index 1 of a transfer row is the check_desc of the other check, 22.
        assertEquals("22", texts(transfers.getChildAt(0)).get(1));
        transfers.getChildAt(0).performClick();
        // The same detail screen reloads with check 502, the transfer's trans_check_num. The wait
        // ends when its title changes.
        AppRunner.waitUntil("the other check", () -> "Check #22".equals(String.valueOf(detail.getActionBar().getTitle())));
        assertTrue(backend.requests().get(backend.requests().size() - 1).endsWith("?businessNum=101&userId=todayscheck&checkId=502"));
        // Check 502's items are the single Lager line at 20.00.
        assertEquals("$20.00", text(detail, R.id.item_sales_pay));
    }

    /** Opens the detail screen of the first check listed. */
    private static FragmentActivity openFirstCheck(TodaysCheckResultActivity result) {
        ((RecyclerView) result.findViewById(R.id.fixed_recycler_view)).getChildAt(0).performClick();
        FragmentActivity detail = (FragmentActivity) AppRunner.open(AppRunner.nextIntent());
        idle();
        return detail;
    }

    @Test
    public void itemSalesAreShownInTheChosenCurrency() throws Exception {
        Path login = data.resolve("login/todayscheck.json");
        // The login reply is changed before sign-in, so EUR is among the currencies the app can
        // use.
        JsonObject reply = JsonParser.parseString(new String(Files.readAllBytes(login), "UTF-8")).getAsJsonObject();
        reply.getAsJsonArray("currency_exchange").add(JsonParser.parseString("{'CURR_NAME':'EUR','CURR_PER_USD':'2','USD_PER_CURR':'0.5'}".replace('\'', '"')));
        Files.write(login, reply.toString().getBytes("UTF-8"));
        TodaysCheckResultActivity result = signIn();
        // The currency is chosen after the list loads and before the detail opens, so only the
        // detail screen's amounts are checked in EUR.
        PreferenceManager.getDefaultSharedPreferences(result).edit().putString("chooseCurrency", "EUR").commit();
        FragmentActivity detail = openFirstCheck(result);
        // Each amount is multiplied by CURR_PER_USD 2: 40 × 2 = 80, −6 × 2 = −12 and 34 × 2 = 68.
        assertEquals("\u20ac80.00", text(detail, R.id.item_sales_pay));
        assertEquals("-\u20ac12.00", text(detail, R.id.tranfers_pay));
        assertEquals("\u20ac68.00", text(detail, R.id.total_sales_pay));
    }

    @Test
    public void anItemWithoutAnAmountShowsZero() throws Exception {
        // Pie's amount is "N/A" rather than a number.
        json(POPUP, "{'response':'Success','data':[" + line("ITEM", "Soup", "25.00") + "," + line("ITEM", "Pie", "N/A") + "]}");
        FragmentActivity detail = openFirstCheck(signIn());
        RecyclerView items = detail.findViewById(R.id.my_recycler_view);
        // Row 1 is Pie, and its amount shows as $0.00.
        assertEquals("$0.00", ((TextView) items.getChildAt(1).findViewById(R.id.amount)).getText().toString());
    }

    /** More info shows a check without a table, and each further part of a comma-separated reference on its own row. */
    @Test
    public void aCheckWithoutATableAndAReferenceInPartsShowsItsMoreInfo() throws Exception {
        // The table is empty, and the reference holds two parts separated by a comma.
        json(RESULT, "{'response':'Success','data':{'rt_category_data':[],'rt_check_data':["
                + check("501", "21", "Ann Lee", "Dining Room", "", "11:30:00", "40", "0", "40.00", "5.00", "0.00").replace("RT-501", "RT-501,RT-502") + "]}}");
        FragmentActivity detail = openFirstCheck(signIn());
        detail.findViewById(R.id.more_info).performClick();
        idle();
        assertEquals("", text(detail, R.id.info_tab_name));
        assertEquals("11:30 am", text(detail, R.id.info_check_opened));
        // The first part keeps its trailing comma in the main reference field.
        assertEquals("RT-501,", text(detail, R.id.info_ref_num));
        // Each further part is a child of the reference layout. RT-502 is its first child.
        assertEquals("RT-502", ((TextView) ((ViewGroup) detail.findViewById(R.id.info_ref_num_layout)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aCheckWithAVoidAboveOneDollarIsNotAmongChecksWithoutVoids() throws Exception {
        // Check 23 has 1.50 in voids, and check 21 has none.
        json(RESULT, "{'response':'Success','data':{'rt_category_data':[],'rt_check_data':["
                + check("501", "21", "Ann Lee", "Dining Room", "12", "11:30:00", "40", "0", "40.00", "5.00", "0.00") + ","
                + check("503", "23", "Ann Lee", "Bar", "B2", "12:45:00", "20", "1", "90.00", "10.00", "1.50") + "]}}");
        TodaysCheckResultActivity result = signIn();
        TodaysCheckSearchActivity search = search(result);
        Spinner voids = search.findViewById(R.id.spinner_todayschecksearch_void);
        // Index 2 of the void spinner is "No", meaning checks without voids.
        assertEquals("No", voids.getItemAtPosition(2));
        voids.setSelection(2);
        searchAndReturn(search);
        assertEquals(List.of("21"), checkNumbers(result));
    }

    @Test
    public void theFilterScreenChangesBusinessAndSalesAtTheNextUpdate() {
        TodaysCheckResultActivity result = signIn();
        // Paused as when the filter screen covers it. It is resumed below, after the filter
        // screen's back press.
        controller.pause();
        result.onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        TodaysCheckSearchFilterActivity filters = (TodaysCheckSearchFilterActivity) AppRunner.open(AppRunner.nextIntent());
        ListPreference business = (ListPreference) filters.findPreference("chooseBusiness");
        // The change listeners are called directly with the new values, as a choice in the
        // preference dialogs would call them.
        business.getOnPreferenceChangeListener().onPreferenceChange(business, "102");
        ListPreference grossOrNet = (ListPreference) filters.findPreference("chooseGrossOrNet");
        grossOrNet.getOnPreferenceChangeListener().onPreferenceChange(grossOrNet, "Gross");
        assertEquals("Gross", grossOrNet.getSummary());
        // The home button on the filter screen sets the static back flag that the search screen
        // reads.
        filters.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(TodaysCheckSearchActivity.isBackButtonClicked);
        controller.resume();

        // The screen loads again when its countdown (2.5 minutes) runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(151));
        AppRunner.waitUntil("the other business", () -> checkNumbers(result).equals(List.of("31")));
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("businessNum=102"));
        RecyclerView scrollable = result.findViewById(R.id.scrollable_recycler_view);
        // Gross is now in effect, so check 31 shows 60.00 rather than 60 less 6 discount = 54.
        assertEquals("$60.00", texts(scrollable.getChildAt(0)).get(1));

        // Back from the filter screen, the search screen loads the checks of the business again.
        int before = backend.requests().size();
        search(result);
        AppRunner.waitUntil("the search screen's request", () -> backend.requests().size() > before);
        // The request string is the assertion's message, so a failure shows what was actually
        // sent.
        assertTrue(backend.requests().get(before), backend.requests().get(before).startsWith("GET " + RESULT + "?businessNum=102"));
    }

    @Test
    public void theInfoScreenShowsTheSelectionsAndLastChange() {
        TodaysCheckResultActivity result = signIn();
        // The info menu item opens the info screen directly from the result screen.
        result.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        Activity info = AppRunner.open(AppRunner.nextIntent());
        assertTrue(info instanceof TodaysCheckInfoActivity);
        assertEquals("Todayscheck Demo", text(info, R.id.tv_username));
        assertEquals("Demo Bistro", text(info, R.id.tv_business));
        assertEquals("USD", text(info, R.id.tv_currency));
        // The last_trans_time of 13:05:00 is shown in 12-hour form as 01:05 PM.
        assertEquals("Last change:12/16/2026 01:05 PM", text(info, R.id.tv_last_trans_time));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareMailsAPdfAndTheMenuOpensAboutAndSignsOut() throws Exception {
        TodaysCheckResultActivity result = signIn();
        result.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        Intent mail = mailChooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Today'sCheck Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Path pdf = AppRunner.sharedFile(mail).toPath();
        // ISO-8859-1 maps each byte to one character, so the file's opening bytes can be compared
        // as text.
        assertTrue(new String(Files.readAllBytes(pdf), "ISO-8859-1").startsWith("%PDF"));

        ((RecyclerView) result.findViewById(R.id.fixed_recycler_view)).getChildAt(0).performClick();
        FragmentActivity detail = (FragmentActivity) AppRunner.open(AppRunner.nextIntent());
        idle();
        // The detail screen has its own export, which uses the same subject.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        assertEquals("Today'sCheck Report", ((Intent) mailChooser().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        result.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        result.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // Signing out starts the login screen and finishes the result screen.
        assertTrue(result.isFinishing());
    }

    private static Intent mailChooser() {
        Intent intent = AppRunner.nextIntent();
        // Intents started before the chooser are skipped.
        while (!Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = AppRunner.nextIntent();
        }
        // Waiting for the progress dialog to close lets the export finish before the test moves
        // on.
        AppRunner.waitUntil("the progress dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        return intent;
    }

    @Test
    public void anErrorReplyShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        // The stored check list is read first, so it can be written back before retry.
        Path good = data.resolve(RESULT.substring(1) + ".json");
        byte[] checks = Files.readAllBytes(good);
        json(RESULT, "{'response':'Error','result':'Service unavailable'}");
        AppRunner.introSeen();
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "todayscheck", "todayscheck123");
        // The result screen is opened from the login's intent without keeping a controller. The
        // error test needs no pause or resume.
        TodaysCheckResultActivity result = (TodaysCheckResultActivity) AppRunner.open(AppRunner.nextIntent());
        View error = result.findViewById(R.id.ll_todayscheck_error_container);
        AppRunner.waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        // As on other screens, the error text is the reply's result with a full stop added.
        assertEquals("Service unavailable.", text(result, R.id.tv_error));

        Files.write(good, checks);
        result.findViewById(R.id.btn_retry).performClick();
        // Retry requests the list again and finds the restored reply with its three checks.
        AppRunner.waitUntil("the checks", () -> checkNumbers(result).size() == 3);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void noChecksTodaySaysNoData() throws Exception {
        // A "NO DATA" result is still an Error reply.
        json(RESULT, "{'response':'Error','result':'NO DATA'}");
        AppRunner.introSeen();
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "todayscheck", "todayscheck123");
        TodaysCheckResultActivity result = (TodaysCheckResultActivity) AppRunner.open(AppRunner.nextIntent());
        View error = result.findViewById(R.id.ll_todayscheck_error_container);
        AppRunner.waitUntil("the message", () -> error.getVisibility() == View.VISIBLE);
        // This result is shown as "No data", with no full stop added, unlike other error texts.
        assertEquals("No data", text(result, R.id.tv_error));
        assertEquals(View.GONE, result.findViewById(R.id.ll_todayscheck_main_container).getVisibility());
    }
}
