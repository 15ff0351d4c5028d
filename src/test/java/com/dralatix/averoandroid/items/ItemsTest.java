package com.dralatix.averoandroid.items;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.items.ItemsActivity;
import com.dralatix.averoandroid.ui.items.ItemsBarGraphFragment;
import com.dralatix.averoandroid.ui.items.ItemsMinorDetailFragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;

import com.dralatix.averoandroid.ui.items.ItemsFilterActivity;
import com.dralatix.averoandroid.ui.items.ItemsInfoActivity;

import org.achartengine.GraphicalView;
import com.dralatix.averoandroid.tools.CacheHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    /**
     * A fresh folder per test means edits to the login and reply files, as in the euro and error
     * tests, don't carry over to other tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInBackend backend;
    private Path data;

    @Before
    public void setUp() throws Exception {
        // Clearing the caches first makes each test's screens load from its own backend replies.
        CacheHelper.clearAllCaches();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        data = folder.getRoot().toPath();
        Files.createDirectories(data.resolve("login"));
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), data.resolve("users.json"), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(AppRunner.DEMO_DATA.resolve("login/items.json"), data.resolve("login/items.json"));
        // Each minor category gets one item row from this template. Only dG differs, filled in by
        // String.format with 300, 500 or 200; the other values are the same in every row.
        String items = "{\"mp\":\"Lunch\",\"rvc\":\"Bar\",\"dG\":\"%s\",\"wG\":\"1\",\"mG\":\"1\",\"yG\":\"1\",\"dP\":\"0\",\"wP\":\"0\",\"mP\":\"0\",\"yP\":\"0\"}";
        // Food holds Appetizers 300 and Entrees 500, 800 in all. Beverage holds Beer 200.
        AppRunner.writeJson(data, "mobilebackend/v2/api/itemCategorySrv", "{\"response\":\"Success\",\"data\":["
                + "{\"id\":\"1\",\"name\":\"Food\",\"minorCategories\":[{\"id\":\"11\",\"name\":\"Appetizers\",\"categoryItems\":[" + String.format(items, "300") + "]},"
                + "{\"id\":\"12\",\"name\":\"Entrees\",\"categoryItems\":[" + String.format(items, "500") + "]}]},"
                + "{\"id\":\"2\",\"name\":\"Beverage\",\"minorCategories\":[{\"id\":\"21\",\"name\":\"Beer\",\"categoryItems\":[" + String.format(items, "200") + "]}]}]}");
        // The items table gets these three rows: Calamari 10 sold for 120 to 20 covers, Wings 5
        // sold for 50 to 25 covers, and Oysters with every value 0.
        AppRunner.writeJson(data, "mobilebackend/v3/api/itemSalesSrv3", "{\"response\":\"Success\",\"data\":["
                + "{\"itemNum\":\"7\",\"desc\":\"Calamari\",\"qty\":\"10\",\"gross\":\"120\",\"promos\":\"0\",\"checks\":\"8\",\"covers\":\"20\",\"itemcost\":\"3\"},"
                + "{\"itemNum\":\"8\",\"desc\":\"Wings\",\"qty\":\"5\",\"gross\":\"50\",\"promos\":\"0\",\"checks\":\"5\",\"covers\":\"25\",\"itemcost\":\"2\"},"
                + "{\"itemNum\":\"9\",\"desc\":\"Oysters\",\"qty\":\"0\",\"gross\":\"0\",\"promos\":\"0\",\"checks\":\"0\",\"covers\":\"0\",\"itemcost\":\"0\"}]}");
        // Calamari's sales by employee add up to its line above: 6 + 4 = 10 sold and 72 + 48 =
        // 120.
        AppRunner.writeJson(data, "mobilebackend/v2/api/itemSalesPopup", "{\"response\":\"Success\",\"data\":["
                + "{\"desc\":\"Calamari\",\"empName\":\"Alex\",\"qty\":\"6\",\"sales\":\"72\"},"
                + "{\"desc\":\"Calamari\",\"empName\":\"Blair\",\"qty\":\"4\",\"sales\":\"48\"}]}");
        backend = AppRunner.startBackend(data);
    }

    /** Signs in and waits for the categories pie; returns it. */
    private GraphicalView signInToPie(ItemsActivity[] screen) {
        ItemsActivity items = (ItemsActivity) AppRunner.signIn("items", "items123");
        // The one-element array hands the signed-in activity back to the caller, since the method
        // returns only the pie.
        screen[0] = items;
        // The width check waits for layout, so later taps computed from the pie's size land on a
        // drawn chart.
        AppRunner.waitUntil("the pie", () -> items.findViewById(R.id.rl_graph_container) != null
                && pieIn(items.findViewById(R.id.rl_graph_container)) != null && items.findViewById(R.id.rl_graph_container).getWidth() > 0);
        return pieIn(items.findViewById(R.id.rl_graph_container));
    }

    private static GraphicalView pieIn(ViewGroup graph) {
        // The first GraphicalView child of the container is taken as the chart. The result is null
        // until it is added, which the wait above relies on.
        for (int i = 0; i < graph.getChildCount(); i++) {
            if (graph.getChildAt(i) instanceof GraphicalView) {
                return (GraphicalView) graph.getChildAt(i);
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** From sign-in through the pie and the minor-category bars to the items of the largest. */
    private ItemsActivity openLargestMinorCategory() {
        ItemsActivity[] screen = new ItemsActivity[1];
        GraphicalView pie = signInToPie(screen);
        ItemsActivity items = screen[0];
        // A point 5 px right of and 20 px above the centre. It falls in the Food slice, as the
        // Entrees and Appetizers bars that follow show.
        tap(pie, pie.getWidth() / 2 + 5, pie.getHeight() / 2 - 20);
        AppRunner.waitUntil("the minor categories", () -> items.getSupportFragmentManager().findFragmentByTag(ItemsBarGraphFragment.class.getName()) != null);
        ListView bars = items.findViewById(R.id.lv_graph_list);
        // Two bars are expected, one for each of Food's minor categories.
        AppRunner.waitUntil("the bars", () -> bars.getChildCount() == 2);
        // largest first
        assertEquals("Entrees", ((TextView) bars.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Appetizers", ((TextView) bars.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // Entrees (500) comes before Appetizers (300), so bar 0 opens Entrees.
        bars.getChildAt(0).findViewById(R.id.cv_blue_horizontal_bar_view).performClick();
        AppRunner.waitUntil("the items", () -> items.getSupportFragmentManager().findFragmentByTag(ItemsMinorDetailFragment.class.getName()) != null
                && items.findViewById(R.id.tv_item_name_val) != null);
        // The last logged request must carry minorCatId 12, the id of Entrees.
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("\"minorCatId\":\"12\""));
        return items;
    }

    @Test
    public void categoriesPieOpensMinorCategoriesThenTheirItems() {
        ItemsActivity items = openLargestMinorCategory();
        assertEquals("Calamari", ((TextView) items.findViewById(R.id.tv_item_name_val)).getText().toString());

        // one item's sales by employee
        items.findViewById(R.id.ll_items_minor_fixed_item_container).performClick();
        AppRunner.waitUntil("the item's sales", () -> items.findViewById(R.id.tv_items_name_val) != null);
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("\"itemNum\":\"7\""));
        ListView employees = items.findViewById(R.id.lv_items_sales_popup_data);
        assertEquals(2, employees.getAdapter().getCount());
        assertEquals("Employee", ((TextView) items.findViewById(R.id.tv_items_name)).getText().toString());
    }

    @Test
    public void itemsTableTitlesEachColumnAndNamesTheTotalRow() {
        ItemsActivity items = openLargestMinorCategory();
        assertEquals("Item", ((TextView) items.findViewById(R.id.ll_fixed_top).findViewById(R.id.tv_item_name)).getText().toString());
        ViewGroup titles = items.findViewById(R.id.ll_scrollable_item_title);
        // The titles of the scrollable header, left to right. The item column sits apart in the
        // fixed top part.
        String[] expected = {"Qty sold", "Avg price", "Sales", "Per cover", "Item cost", "COGS %"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) titles.getChildAt(i)).getText().toString());
        }
        assertEquals("Total", ((TextView) items.findViewById(R.id.ll_fixed_bottom).findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void itemsTableSharesPerCoverAndSortsByAColumnBothWays() {
        ItemsActivity items = openLargestMinorCategory();
        LinearLayout rows = items.findViewById(R.id.ll_scrollable_list);
        // 10 sold to 20 covers, 5 to 25, none to none
        assertEquals("50%", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_per_cover_percent_val)).getText().toString());
        TextView quantity = items.findViewById(R.id.ll_scrollable_top).findViewById(R.id.tv_qty_sold);
        quantity.performClick();
        String first = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_qty_sold_val)).getText().toString();
        quantity = items.findViewById(R.id.ll_scrollable_top).findViewById(R.id.tv_qty_sold);
        quantity.performClick();
        // Two clicks on the quantity title sort in opposite directions, so the top row's quantity
        // differs between them.
        assertTrue(!first.equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_qty_sold_val)).getText().toString()));
        // the item sold none has no average price and no share, and sorts as 0
        items.findViewById(R.id.ll_scrollable_top).findViewById(R.id.tv_avg_item_price).performClick();
        // Average prices are Calamari 120 / 10 = 12, Wings 50 / 5 = 10 and Oysters 0, which gives
        // the rising order Oysters, Wings, Calamari.
        assertEquals("Oysters Wings Calamari", names(items));
        items.findViewById(R.id.ll_scrollable_top).findViewById(R.id.tv_item_per_cover_percent).performClick();
        // Shares per cover are Calamari 50%, Wings 5 / 25 = 20% and Oysters 0, which gives the
        // falling order Calamari, Wings, Oysters.
        assertEquals("Calamari Wings Oysters", names(items));
    }

    /** The item names down the table. */
    private static String names(ItemsActivity items) {
        // The names are read from the table's fixed left column.
        LinearLayout rows = items.findViewById(R.id.ll_fixed_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A space goes between names but not before the first.
            names.append(i > 0 ? " " : "").append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_item_name_val)).getText());
        }
        return names.toString();
    }

    /** A business keeping its books in euros (1 EUR = 2 USD), shown in dollars: costs convert as sales do. */
    @Test
    public void costsShowInTheChosenCurrencyLikeSales() throws Exception {
        Path login = data.resolve("login/items.json");
        // replaceFirst switches only the first "currency": "USD" entry to EUR, and the euro rate
        // is put at the head of the exchange list. Both rely on the login file's exact spacing.
        Files.write(login, new String(Files.readAllBytes(login), "UTF-8").replaceFirst("\"currency\": \"USD\"", "\"currency\": \"EUR\"")
                .replace("\"currency_exchange\": [", "\"currency_exchange\": [{\"CURR_NAME\":\"EUR\",\"CURR_PER_USD\":\"0.5\",\"USD_PER_CURR\":\"2.0\"},").getBytes("UTF-8"));
        ItemsActivity items = openLargestMinorCategory();
        LinearLayout rows = items.findViewById(R.id.ll_scrollable_list);
        // Calamari: 120 sales and 3 cost in euros
        assertEquals("$240.00", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_sales_val)).getText().toString());
        // Its cost of 3 euros × 2 = $6.00.
        assertEquals("$6.00", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_cost_val)).getText().toString());
        // 6 against 240 is 2.5%.
        assertEquals("2.5%", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_cogs_val)).getText().toString());
    }

    @Test
    public void filterChoiceOfBusinessIsRequested() {
        ItemsActivity[] screen = new ItemsActivity[1];
        signInToPie(screen);
        screen[0].onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        ItemsFilterActivity filter = AppRunner.next(ItemsFilterActivity.class);
        ListPreference business = (ListPreference) filter.findPreference("chooseBusiness");
        // The change listener is called directly with "102", as picking that entry would.
        business.getOnPreferenceChangeListener().onPreferenceChange(business, "102");
        filter.finish();
        // A new ItemsActivity stands for coming back from the filter, and it loads with the chosen
        // business.
        Robolectric.buildActivity(ItemsActivity.class).setup();
        AppRunner.waitUntil("the request for the other business", () -> backend.requests().stream().anyMatch(r -> r.contains("itemCategorySrv?businessId=102")));
    }

    @Test
    public void infoShowsTheSelection() {
        ItemsActivity[] screen = new ItemsActivity[1];
        signInToPie(screen);
        screen[0].onOptionsItemSelected(new RoboMenuItem(R.id.info));
        ItemsInfoActivity info = AppRunner.next(ItemsInfoActivity.class);
        assertEquals("Demo Bistro", ((TextView) info.findViewById(R.id.tv_business)).getText().toString());
        assertEquals("Daily, All MP, All RVC, Net, Covers", ((TextView) info.findViewById(R.id.tv_misc_info)).getText().toString());
    }

    @Test
    public void shareMakesAPdfForAnEmail() {
        ItemsActivity[] screen = new ItemsActivity[1];
        signInToPie(screen);
        screen[0].onOptionsItemSelected(new RoboMenuItem(R.id.export));
        // The export goes out as a chooser wrapping an email intent whose stream is the PDF.
        Intent chooser = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", email.getType());
        assertTrue(((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(".pdf"));
    }

    @Test
    public void errorReplyShowsErrorViewAndRetryLoadsAgain() throws Exception {
        Path categories = data.resolve("mobilebackend/v2/api/itemCategorySrv.json");
        // The good categories reply is kept so it can be put back before the retry.
        byte[] good = Files.readAllBytes(categories);
        AppRunner.writeJson(data, "mobilebackend/v2/api/itemCategorySrv", "{\"response\":\"Error\",\"result\":\"Server busy\"}");
        ItemsActivity items = (ItemsActivity) AppRunner.signIn("items", "items123");
        View error = items.findViewById(R.id.ll_items_error_container);
        AppRunner.waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        // The reply's result text is shown with a full stop added.
        assertEquals("Server busy.", ((TextView) items.findViewById(R.id.tv_error)).getText().toString());
        // The good reply is restored first, so the retry's request gets real categories and the
        // pie appears.
        Files.write(categories, good);
        items.findViewById(R.id.btn_retry).performClick();
        AppRunner.waitUntil("the pie", () -> items.findViewById(R.id.rl_graph_container) != null
                && pieIn(items.findViewById(R.id.rl_graph_container)) != null);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart, make one tap on the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
