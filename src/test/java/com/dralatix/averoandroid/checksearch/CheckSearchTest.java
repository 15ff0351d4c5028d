package com.dralatix.averoandroid.checksearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.CheckSearchPopup;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchActivity;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchFilterActivity;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchInfoActivity;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchResultActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;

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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Check Search screens, from sign-in as the checksearch demo user, against small own data. */
@RunWith(RobolectricTestRunner.class)
public class CheckSearchTest {

    /**
     * URL paths of the criteria, result list and check-line services. json() writes each reply
     * under the same path. A suffix such as "/businessNum=102" or "/checkId=902" gives the reply
     * for requests carrying that parameter, as the business and transfer tests show.
     */
    private static final String FILTERS = "/mobilebackend/v2/api/checkSearchGeneratorSrv";
    private static final String RESULT = "/mobilebackend/aVCheckSearchHistorical";
    private static final String POPUP = "/mobilebackend/aVCheckPopupHistorical";

    /**
     * A new folder for each test, so a document that one test rewrites does not reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path data;
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        data = folder.getRoot().toPath();
        // Sign-in reads users.json and the user's login document, so both come unchanged from the
        // demo data.
        Files.createDirectories(data.resolve("login"));
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), data.resolve("users.json"));
        Files.copy(AppRunner.DEMO_DATA.resolve("login/checksearch.json"), data.resolve("login/checksearch.json"));
        // Two employees, two payment types and two tables. Each spinner lists them after a leading
        // entry, so employee position 2 is Bob Ray (id 8) and payment position 1 is Visa (id 11),
        // as the criteria test asserts.
        json(FILTERS, "{'response':'Success','data':{"
                + "'employees':[{'id':'7','name':'Ann Lee'},{'id':'8','name':'Bob Ray'}],"
                + "'paymentTypes':[{'id':'11','description':'Visa'},{'id':'1','description':'Cash'}],"
                + "'tables':[{'description':'12'},{'description':'B3'}]}}");
        // Criteria for business 102, which the app asks for once the filter screen switches to
        // that business.
        json(FILTERS + "/businessNum=102", "{'response':'Success','data':{"
                + "'employees':[{'id':'9','name':'Cy Moss'},{'id':'10','name':'Di Park'}],'paymentTypes':[],'tables':[]}}");
        // Two checks: 901, shown as 101 with $80 gross, and 902, shown as 102 with $120 gross.
        // check_num is what the app sends as checkId; check_desc is the number on screen.
        json(RESULT, "{'response':'Success','data':["
                + check("901", "101", "Ann Lee", "12", "80.00", "20.00", "-5.00", "-4.00") + ","
                + check("902", "102", "Bob Ray", "B3", "120.00", "-20.00", "N/A", "N/A") + "]}");
        // Lines of check 901 covering every d_type the detail tabs read: two items, a void, a
        // promotion, a check promotion, a tip, tax, two payments and a transfer to check 902
        // (shown as 102).
        json(POPUP, "{'response':'Success','data':["
                + line("ITEM", "Soup", "40.00") + "," + line("ITEM", "Pie", "24.00") + ","
                + line("VOID", "Tea", "-4.00") + "," + line("PROMO", "Happy Hour", "-3.00") + ","
                + line("CHECK_PROMO", "Coupon", "-2.00") + "," + line("TIP", "Card Tip", "10.00") + ","
                + line("TAX", "Sales Tax", "6.40") + "," + line("PAYMENT", "Visa", "50.00") + ","
                + line("PAYMENT", "Cash", "46.40") + ","
                + "{'d_type':'TRANSFER','amount':'20.00','trans_time':'7:10 PM','check_desc':'102','trans_check_num':'902'}]}");
        // Check 902 has a single $140 item, which the transfer test finds after switching checks.
        json(POPUP + "/checkId=902", "{'response':'Success','data':[" + line("ITEM", "Steak", "140.00") + "]}");
        // Started only after every document above exists, so the first requests find them.
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Lets the JSON be written with single quotes, since each ' becomes a double quote. As a
     * result, no value may contain an apostrophe.
     */
    private void json(String path, String text) throws java.io.IOException {
        AppRunner.writeJson(data, path, text.replace('\'', '"'));
    }

    /**
     * One result row. The fields the tests vary are parameters; the rest are fixed, such as two
     * covers, 7:05 to 8:20 pm, turn time 1:15, tip 10.00, payment 96.40, cashier Cy Moss and
     * reference "VISA 4417,CASH". Amounts are strings, and "N/A" marks an amount with no value.
     */
    private static String check(String num, String desc, String emp, String table, String gross, String xfer, String promo, String voids) {
        return "{'check_num':'" + num + "','check_desc':'" + desc + "','emp_name':'" + emp + "','emp_class_desc':'Server',"
                + "'meal_period_desc':'Dinner','rvc_desc':'Dining Room','table_desc':'" + table + "','cvrs':'2',"
                + "'chk_open':'7:05 pm','chk_close':'8:20 pm','turn_time':'1:15','payment_method_desc':'Visa',"
                + "'gross_amt':'" + gross + "','tip_amt':'10.00','tax_amt':'6.40','service_amt':'N/A','xfer_amt':'" + xfer + "',"
                + "'payment_amt':'96.40','promo_amt':'" + promo + "','void_amt':'" + voids + "','cashier_name':'Cy Moss',"
                + "'order_type_desc':'Dine In','ref_info_desc':'VISA 4417,CASH'}";
    }

    /**
     * One check line of the given d_type. Every line has quantity 1, time 7:15 PM and Ann Lee as
     * the authorizer.
     */
    private static String line(String type, String description, String amount) {
        return "{'d_type':'" + type + "','description':'" + description + "','quantity':'1','amount':'" + amount
                + "','trans_time':'7:15 PM','authorized_by':'Ann Lee'}";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
     * activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every visible text under a view, in order. */
    private static List<String> texts(View view) {
        // Walks depth first, adding a parent's text before its children's. A view that is not
        // VISIBLE hides its whole subtree, and empty texts are skipped, so a row's texts index by
        // column (get(7) is gross sales).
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

    /**
     * Kept from signIn so the filter test can pause and resume the same search screen.
     */
    private ActivityController<CheckSearchActivity> controller;

    private CheckSearchActivity signIn() {
        AppRunner.introSeen();
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "checksearch", "checksearch123");
        controller = Robolectric.buildActivity(CheckSearchActivity.class, AppRunner.nextIntent()).setup();
        CheckSearchActivity search = controller.get();
        Spinner employees = search.findViewById(R.id.spinner_checksearch_emp_name);
        // Three entries, the leading one plus the two employees of the criteria reply, mean the
        // criteria have loaded.
        AppRunner.waitUntil("the search criteria", () -> employees.getCount() == 3);
        return search;
    }

    private CheckSearchResultActivity results(CheckSearchActivity search) {
        // Starts the search with a null view argument, then opens whichever activity the app
        // starts next.
        search.callCheckSearchClient(null);
        CheckSearchResultActivity result = (CheckSearchResultActivity) AppRunner.open(AppRunner.nextIntent());
        RecyclerView fixed = result.findViewById(R.id.fixed_recycler_view);
        // Two rows, one per check in the result reply.
        AppRunner.waitUntil("the result rows", () -> fixed.getChildCount() == 2);
        return result;
    }

    @Test
    public void searchShowsTheMatchingChecksAndHeaderTapsSort() {
        CheckSearchActivity search = signIn();
        // The spinners list the reply's items in reply order after a leading entry; the payment
        // range choices come from the app itself.
        assertEquals("Bob Ray", ((Spinner) search.findViewById(R.id.spinner_checksearch_emp_name)).getItemAtPosition(2));
        assertEquals("Cash", ((Spinner) search.findViewById(R.id.spinner_checksearch_payment_method)).getItemAtPosition(2));
        assertEquals("$50 - $100", ((Spinner) search.findViewById(R.id.spinner_checksearch_payment_range)).getItemAtPosition(2));

        CheckSearchResultActivity result = results(search);
        RecyclerView fixed = result.findViewById(R.id.fixed_recycler_view);
        RecyclerView scrollable = result.findViewById(R.id.scrollable_recycler_view);
        // Largest gross sales first.
        assertEquals(List.of("102", "Bob Ray"), texts(fixed.getChildAt(0)));
        // Index 7 is the gross column. Row 1 shows all eight columns of check 101: meal period,
        // rvc_desc, table, covers, open, close, payment method and gross.
        assertEquals("$120.00", texts(scrollable.getChildAt(0)).get(7));
        assertEquals(List.of("Dinner", "Dining Room", "12", "2", "7:05 pm", "8:20 pm", "Visa", "$80.00"), texts(scrollable.getChildAt(1)));

        // The first tap on the check number header sorts ascending and puts 101 first; the second
        // tap reverses the order.
        result.findViewById(R.id.tv_check_no).performClick();
        idle();
        assertEquals("101", texts(fixed.getChildAt(0)).get(0));
        result.findViewById(R.id.tv_check_no).performClick();
        idle();
        assertEquals("102", texts(fixed.getChildAt(0)).get(0));
    }

    /** A check of zero gross sales shows the double hyphen, not "$0.00". */
    @Test
    public void aZeroGrossCheckShowsTheDoubleHyphen() throws Exception {
        // Rewritten before sign-in so the search receives it. With gross 0.00, check 101 sorts
        // below 102 by gross, hence row 1.
        json(RESULT, "{'response':'Success','data':["
                + check("901", "101", "Ann Lee", "12", "0.00", "20.00", "-5.00", "-4.00") + ","
                + check("902", "102", "Bob Ray", "B3", "120.00", "-20.00", "N/A", "N/A") + "]}");
        RecyclerView scrollable = results(signIn()).findViewById(R.id.scrollable_recycler_view);
        assertEquals("$120.00", texts(scrollable.getChildAt(0)).get(7));
        assertEquals("--", texts(scrollable.getChildAt(1)).get(7));
    }

    @Test
    public void eachCriterionGoesIntoTheSearchAndResetClearsThem() {
        // After sign-in the test fills every criterion. Table position 2 is B3, employee 2 is Bob
        // Ray (id 8) and payment 1 is Visa (id 11). Range 2 is $50 - $100, and search-by 1 sends
        // promotype=V.
        CheckSearchActivity search = signIn();
        ((EditText) search.findViewById(R.id.et_checksearch_check_no)).setText("101");
        ((EditText) search.findViewById(R.id.et_checksearch_cover_count)).setText("2");
        ((Spinner) search.findViewById(R.id.spinner_checksearch_table_no)).setSelection(2);
        ((Spinner) search.findViewById(R.id.spinner_checksearch_emp_name)).setSelection(2);
        ((Spinner) search.findViewById(R.id.spinner_checksearch_payment_method)).setSelection(1);
        ((Spinner) search.findViewById(R.id.spinner_checksearch_payment_range)).setSelection(2);
        ((Spinner) search.findViewById(R.id.spinner_checksearch_search_by)).setSelection(1);
        results(search);
        // results() has already waited for the rows, so the last request is the search itself.
        // businessNum=101 and userId come from the sign-in, not from the form.
        String request = backend.requests().get(backend.requests().size() - 1);
        for (String part : new String[]{"businessNum=101", "userId=checksearch", "checkDesc=101", "coverCount=2", "tableDesc=B3",
                "employeeId=8", "paymentMethodNum=11", "paymentRangeLow=50", "paymentRangeHigh=100", "promotype=V"}) {
            assertTrue(part + " in " + request, request.contains(part));
        }

        // After the reset, the search sends empty values as "name=&" and a range high of 100000.
        // The wait keys on that bound because the first search sent 100.
        search.resetFields(null);
        search.callCheckSearchClient(null);
        AppRunner.waitUntil("the second search", () -> backend.requests().get(backend.requests().size() - 1).contains("paymentRangeHigh=100000"));
        String again = backend.requests().get(backend.requests().size() - 1);
        assertTrue(again, again.contains("checkDesc=&") && again.contains("employeeId=&") && again.contains("promotype=&"));
    }

    @Test
    public void aSearchWithNoMatchSaysSoAndModifySearchGoesBack() throws Exception {
        // An error reply with "NO DATA": the search screen shows its message and starts no result
        // screen.
        json(RESULT, "{'response':'Error','result':'NO DATA'}");
        CheckSearchActivity search = signIn();
        search.callCheckSearchClient(null);
        View message = search.findViewById(R.id.ll_checksearch_search_msg);
        AppRunner.waitUntil("the message", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.check_search_result_not_found), text(search, R.id.tv_checksearch_msg));
        assertEquals(null, shadowOf(search.getApplication()).peekNextStartedActivity());

        ((ViewGroup) message).getChildAt(0).performClick();
        // Tapping the message's first child hides the message and restores the screen's usual
        // prompt.
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(search.getString(R.string.check_search_message), text(search, R.id.tv_checksearch_msg));
    }

    @Test
    public void aCheckShowsItsSummaryListsAndDetails() {
        // Row 1 of the fixed list is check 101 (check_num 901), because rows sort by gross.
        CheckSearchResultActivity result = results(signIn());
        ((RecyclerView) result.findViewById(R.id.fixed_recycler_view)).getChildAt(1).performClick();
        FragmentActivity check = (FragmentActivity) AppRunner.open(AppRunner.nextIntent());
        idle();
        // The detail request names the check by check_num, not by the number shown.
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("checkId=901"));
        // The title joins check_desc and the meal period. The time line joins chk_open, chk_close
        // (with a single am/pm) and turn_time.
        assertEquals("Check #101 - Dinner", check.getActionBar().getTitle());
        assertEquals("Ann Lee (Server)", text(check, R.id.name));
        assertEquals("7:05 - 8:20 pm (1:15)", text(check, R.id.time));
        assertEquals("$64.00", text(check, R.id.item_sales_pay));
        assertEquals("$20.00", text(check, R.id.tranfers_pay));
        // A negative amount shows its sign before the currency symbol.
        assertEquals("-$4.00", text(check, R.id.voids_pay));
        assertEquals("$80.00", text(check, R.id.total_sales_pay));
        assertEquals("-$5.00", text(check, R.id.promotions_pay));
        assertEquals("$10.00", text(check, R.id.tips_pay));
        assertEquals("$96.40", text(check, R.id.payment_pay));

        // Each tab is shown in frame_container, and popBackStackImmediate below returns to the
        // summary before the next tab is tapped.
        check.findViewById(R.id.payments).performClick();
        idle();
        assertEquals("Payments", check.getActionBar().getTitle());
        List<String> payments = texts(check.findViewById(R.id.frame_container));
        // PAYMENT descriptions appear upper-cased with their amounts, beside a total row.
        assertTrue(payments.toString(), payments.containsAll(List.of("VISA", "$50.00", "CASH", "$46.40", "Total Payments", "$96.40")));

        check.getSupportFragmentManager().popBackStackImmediate();
        check.findViewById(R.id.promotions).performClick();
        idle();
        List<String> promotions = texts(check.findViewById(R.id.frame_container));
        // PROMO lines show who authorized them; the list also holds the "Check promotions" heading
        // and COUPON.
        assertTrue(promotions.toString(), promotions.containsAll(List.of("HAPPY HOUR", "Authorized by Ann Lee", "Check promotions", "COUPON", "-$5.00")));

        check.getSupportFragmentManager().popBackStackImmediate();
        check.findViewById(R.id.more_info).performClick();
        idle();
        // turn_time 1:15 reads as 1 hr 15 min.
        assertEquals("1 hr 15 min", text(check, R.id.info_check_duration));
        assertEquals("VISA 4417,", text(check, R.id.info_ref_num));
        assertEquals("Cy Moss", text(check, R.id.info_cash_name));

        check.getSupportFragmentManager().popBackStackImmediate();
        check.findViewById(R.id.transfers).performClick();
        idle();
        // Row 0 is the transfer to check 902, whose check_desc 102 is its second text. Tapping it
        // loads that check into the same detail screen.
        RecyclerView transfers = check.findViewById(R.id.my_recycler_view_payment);
        assertEquals("102", texts(transfers.getChildAt(0)).get(1));
        transfers.getChildAt(0).performClick();
        AppRunner.waitUntil("the other check", () -> "Check #102 - Dinner".equals(String.valueOf(check.getActionBar().getTitle())));
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("checkId=902"));
        assertEquals("$140.00", text(check, R.id.item_sales_pay));
    }

    /** In another display currency the item sales are converted like the other rows and the total. */
    @Test
    public void itemSalesAreConvertedToTheChosenCurrency() throws Exception {
        // Adds EUR at 0.5 per USD to the login document by text replacement. This needs the demo
        // file to contain exactly "currency_exchange": [, and it must happen before signIn, which
        // reads the document.
        Path login = data.resolve("login/checksearch.json");
        Files.write(login, new String(Files.readAllBytes(login), "UTF-8").replace("\"currency_exchange\": [",
                "\"currency_exchange\": [{\"CURR_NAME\": \"EUR\", \"CURR_PER_USD\": \"0.5\", \"USD_PER_CURR\": \"2.0\"},").getBytes("UTF-8"));
        CheckSearchResultActivity result = results(signIn());
        // The currency is chosen after the results load but before the check opens. €32 is $64 ×
        // 0.5, €10 is $20 × 0.5 and €40 is $80 × 0.5.
        android.preference.PreferenceManager.getDefaultSharedPreferences(result).edit().putString("chooseCurrency", "EUR").commit();
        ((RecyclerView) result.findViewById(R.id.fixed_recycler_view)).getChildAt(1).performClick();
        FragmentActivity check = (FragmentActivity) AppRunner.open(AppRunner.nextIntent());
        idle();
        assertEquals("€32.00", text(check, R.id.item_sales_pay));
        assertEquals("€10.00", text(check, R.id.tranfers_pay));
        assertEquals("€40.00", text(check, R.id.total_sales_pay));
    }

    /** A takeout check has no table and no reference; its details still open. */
    @Test
    public void aCheckWithoutTableOrReferenceShowsItsDetails() throws Exception {
        // Check 101 gets an empty table and an empty reference.
        json(RESULT, "{'response':'Success','data':["
                + check("901", "101", "Ann Lee", "", "80.00", "20.00", "-5.00", "-4.00").replace("VISA 4417,CASH", "") + ","
                + check("902", "102", "Bob Ray", "B3", "120.00", "-20.00", "N/A", "N/A") + "]}");
        CheckSearchResultActivity result = results(signIn());
        ((RecyclerView) result.findViewById(R.id.fixed_recycler_view)).getChildAt(1).performClick();
        FragmentActivity check = (FragmentActivity) AppRunner.open(AppRunner.nextIntent());
        idle();
        check.findViewById(R.id.more_info).performClick();
        idle();
        // The empty table stays empty, while the empty reference shows "--".
        assertEquals("", text(check, R.id.info_tab_name));
        assertEquals("--", text(check, R.id.info_ref_num));
        assertEquals("Cy Moss", text(check, R.id.info_cash_name));
    }

    /** A promotion line whose amount is not a number still lists, with the others. */
    @Test
    public void aPromotionWithoutANumericAmountStillLists() throws Exception {
        // "N/A" amounts on one PROMO line and on the CHECK_PROMO line, mixed with numeric lines.
        json(POPUP, "{'response':'Success','data':["
                + line("ITEM", "Soup", "40.00") + "," + line("PROMO", "Happy Hour", "N/A") + ","
                + line("PROMO", "Staff Meal", "-3.00") + "," + line("CHECK_PROMO", "Coupon", "N/A") + "]}");
        CheckSearchResultActivity result = results(signIn());
        ((RecyclerView) result.findViewById(R.id.fixed_recycler_view)).getChildAt(1).performClick();
        FragmentActivity check = (FragmentActivity) AppRunner.open(AppRunner.nextIntent());
        idle();
        check.findViewById(R.id.promotions).performClick();
        idle();
        List<String> promotions = texts(check.findViewById(R.id.frame_container));
        assertTrue(promotions.toString(), promotions.containsAll(List.of("HAPPY HOUR", "STAFF MEAL", "-$3.00", "COUPON")));
    }

    @Test
    public void theFilterScreenChangesTheBusinessSearched() {
        CheckSearchActivity search = signIn();
        Spinner employees = search.findViewById(R.id.spinner_checksearch_emp_name);
        // Opens the filter screen through its options menu item.
        search.onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        Intent intent = AppRunner.nextIntent();
        assertEquals(CheckSearchFilterActivity.class.getName(), intent.getComponent().getClassName());
        CheckSearchFilterActivity filters = (CheckSearchFilterActivity) AppRunner.open(intent);
        android.preference.ListPreference business = (android.preference.ListPreference) filters.findPreference("chooseBusiness");
        assertEquals("Demo Bistro", business.getSummary());
        // Calls the preference's listener directly, as picking business 102 would; the summary
        // then follows the choice.
        business.getOnPreferenceChangeListener().onPreferenceChange(business, "102");
        assertEquals("Demo Grill", business.getSummary());

        // Pausing and resuming the kept search screen makes it reload criteria for the new
        // business, with Cy Moss right after the leading entry.
        controller.pause().resume();
        AppRunner.waitUntil("the other business", () -> employees.getCount() == 3 && "Cy Moss".equals(employees.getItemAtPosition(1)));
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("checkSearchGeneratorSrv?businessNum=102")));
    }

    @Test
    public void theInfoScreenShowsTheSelections() {
        CheckSearchActivity search = signIn();
        // The info screen shows the user, business, group and currency from the sign-in.
        search.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        Activity info = AppRunner.open(AppRunner.nextIntent());
        assertTrue(info instanceof CheckSearchInfoActivity);
        assertEquals("Checksearch Demo", text(info, R.id.tv_username));
        assertEquals("Demo Bistro", text(info, R.id.tv_business));
        assertEquals("Demo Restaurant Group", text(info, R.id.tv_group));
        assertEquals("USD", text(info, R.id.tv_currency));
    }

    /** The mail chooser the app starts after it has written the PDF (skipping the permission request). */
    static Intent mailChooser() {
        // Skips any intent the app started before the chooser.
        Intent intent = AppRunner.nextIntent();
        while (!Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = AppRunner.nextIntent();
        }
        // Waits for the latest dialog to close; getLatestDialog must not be null by then.
        AppRunner.waitUntil("the progress dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        return intent;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareMailsAPdfAndTheMenuOpensAboutAndSignsOut() throws Exception {
        CheckSearchResultActivity result = results(signIn());
        result.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        Intent chooser = mailChooser();
        // The send intent wrapped inside the chooser.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("CheckSearch Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        File pdf = AppRunner.sharedFile(mail);
        // ISO-8859-1 maps each byte to one char, so this reads the file's first four bytes as they
        // are.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        ((RecyclerView) result.findViewById(R.id.scrollable_recycler_view)).getChildAt(0).performClick();
        FragmentActivity detail = (FragmentActivity) AppRunner.open(AppRunner.nextIntent());
        idle();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        assertEquals("CheckSearch Report", ((Intent) mailChooser().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        result.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // Sign-out starts the login screen and finishes the results screen.
        result.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void anErrorReplyShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        // The good criteria are saved, replaced by an error reply for the sign-in, and restored
        // before Retry.
        Path good = data.resolve(FILTERS.substring(1) + ".json");
        byte[] criteria = Files.readAllBytes(good);
        json(FILTERS, "{'response':'Error','result':'Service unavailable'}");
        // Uses AppRunner.signIn, not the local signIn, which would wait for criteria that never
        // arrive.
        CheckSearchActivity search = (CheckSearchActivity) AppRunner.signIn("checksearch", "checksearch123");
        LinearLayout error = search.findViewById(R.id.ll_checksearch_error_container);
        AppRunner.waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        // The reply's result text appears with a period added, and the main form is hidden.
        assertEquals("Service unavailable.", text(search, R.id.tv_error));
        assertEquals(View.GONE, search.findViewById(R.id.ll_checksearch_main_container).getVisibility());

        Files.write(good, criteria);
        // The error view's second child is the retry control.
        error.getChildAt(1).performClick();
        Spinner employees = search.findViewById(R.id.spinner_checksearch_emp_name);
        AppRunner.waitUntil("the criteria", () -> employees.getCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_checksearch_main_container).getVisibility());
    }

    @Test
    public void aCheckWithoutDetailsStaysOnTheResults() throws Exception {
        // An error reply for the check lines: the app shows a "No Data" toast and stays on the
        // results.
        json(POPUP, "{'response':'Error','result':'NO DATA'}");
        CheckSearchResultActivity result = results(signIn());
        ((RecyclerView) result.findViewById(R.id.fixed_recycler_view)).getChildAt(1).performClick();
        AppRunner.waitUntil("the reply", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals("No Data", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(result.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aTransferToACheckOutsideTheResultsSearchesForThatCheckFirst() throws Exception {
        // Check 902's lines now transfer to check 977 (shown as 777), which is not among the
        // results.
        json(POPUP + "/checkId=902", "{'response':'Success','data':[" + line("ITEM", "Steak", "140.00") + ","
                + "{'d_type':'TRANSFER','amount':'-5.00','trans_time':'7:10 PM','check_desc':'777','trans_check_num':'977'}]}");
        json(RESULT + "/checkDesc=777", "{'response':'Success','data':[" + check("977", "777", "Cy Moss", "9", "5.00", "5.00", "N/A", "N/A") + "]}");
        json(POPUP + "/checkId=977", "{'response':'Success','data':[" + line("ITEM", "Bread", "5.00") + "]}");
        CheckSearchResultActivity result = results(signIn());
        ((RecyclerView) result.findViewById(R.id.fixed_recycler_view)).getChildAt(0).performClick();
        FragmentActivity check = (FragmentActivity) AppRunner.open(AppRunner.nextIntent());
        idle();
        check.findViewById(R.id.transfers).performClick();
        idle();
        ((RecyclerView) check.findViewById(R.id.my_recycler_view_payment)).getChildAt(0).performClick();
        AppRunner.waitUntil("the other check", () -> "Check #777 - Dinner".equals(String.valueOf(check.getActionBar().getTitle())));
        List<String> requests = backend.requests();
        // The app first searches for the check by its shown number, then loads its lines by
        // check_num; these are the last two requests.
        assertTrue(requests.get(requests.size() - 2).contains("checkDesc=777&"));
        assertTrue(requests.get(requests.size() - 1).contains("checkId=977"));
        assertEquals("Cy Moss (Server)", text(check, R.id.name));
    }

    @Test
    public void theDrawerListsTheRolesAndBackQuits() {
        // The drawer's first entry is Check Search. Back starts the login screen and finishes the
        // search screen.
        CheckSearchActivity search = signIn();
        ListView drawer = search.findViewById(R.id.lv_left_drawer);
        assertEquals("Check Search", drawer.getAdapter().getItem(0));
        search.onBackPressed();
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }
}
