package com.dralatix.averoandroid.groups;

import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Files;
import java.nio.file.Path;

import static com.dralatix.averoandroid.groups.GroupsRun.page;
import static com.dralatix.averoandroid.groups.GroupsRun.pick;
import static com.dralatix.averoandroid.groups.GroupsRun.shownPage;
import static com.dralatix.averoandroid.groups.GroupsRun.text;
import static org.junit.Assert.assertEquals;

/** Groups whose businesses keep their books in different currencies (102 in euros, 2 USD each). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsCurrencyTest {

    private StandInBackend backend;
    private ActivityController<GroupsActivity> groups;

    @Before
    public void setUp() throws Exception {
        GroupsRun.resetState();
        Path data = GroupsRun.data("groups");
        Path login = data.resolve("login/groups.json");
        // The login file is changed in place before the backend starts and before sign-in, so the
        // reply the app gets at login already names the euro business and its rate.
        JsonObject reply = JsonParser.parseString(new String(Files.readAllBytes(login), "UTF-8")).getAsJsonObject();
        // The second business of the login reply becomes the euro one; in the test below, the
        // South type holds Demo Grill alone and switches the currency to EUR.
        reply.getAsJsonArray("businesses").get(1).getAsJsonObject().addProperty("currency", "EUR");
        JsonObject euro = new JsonObject();
        euro.addProperty("CURR_NAME", "EUR");
        euro.addProperty("CURR_PER_USD", "0.5");
        euro.addProperty("USD_PER_CURR", "2");
        reply.getAsJsonArray("currency_exchange").add(euro);
        Files.write(login, reply.toString().getBytes("UTF-8"));
        AppRunner.writeJson(data, GroupsRun.GROUPS_PATH, GroupsRun.groupSrv());
        backend = AppRunner.startBackend(data);
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "groups", "groups123");
        groups = Robolectric.buildActivity(GroupsActivity.class, AppRunner.nextIntent()).setup();
        // Waiting for page 0's bars makes each test start from a drawn page rather than an empty
        // list.
        shownPage(groups.get(), 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private PreferenceActivity filters() {
        groups.get().onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        return (PreferenceActivity) AppRunner.open(AppRunner.nextIntent());
    }

    private View backToPage(String anchorDateTotal) {
        // Pausing and resuming stands for coming back from the filter screen. The wait then polls
        // until the anchor-date header ends with the expected total, because the new amounts are
        // drawn after the resume.
        groups.pause().resume();
        AppRunner.waitUntil("amounts " + anchorDateTotal, () -> page(groups.get(), 0) != null
                && text(page(groups.get(), 0), R.id.tv_header_info_anchor_date_data).endsWith(anchorDateTotal));
        return shownPage(groups.get(), 0);
    }

    /** The chosen currency converts the group's amounts: $1,400 and €2,000 make €2,700. */
    @Test
    public void currencyChoiceConvertsAmounts() {
        // In dollars the year-ago total is 800 for the dollar business plus 2500 euros × 2 = 5000,
        // which gives $5,800.
        assertEquals("SDLY\n  $5,800", text(page(groups.get(), 0), R.id.tv_header_info_year_ago_data));
        pick(filters(), "chooseCurrency", "EUR");
        // In euros the anchor total is 1400 × 0.5 = 700 plus 2000, which gives €2,700.
        View page = backToPage("€2,700");
        // Likewise 800 × 0.5 = 400 plus 2500 gives €2,900.
        assertEquals("SDLY\n  €2,900", text(page, R.id.tv_header_info_year_ago_data));
        assertEquals("€", text(page, R.id.btn_currency));
    }

    /** Types whose businesses share a currency show that currency; mixed ones fall back to USD. */
    @Test
    public void attributeTypesPickTheirCurrency() {
        PreferenceActivity filter = filters();
        filter.findPreference("chooseGroupScreen").getOnPreferenceClickListener().onPreferenceClick(null);
        PreferenceActivity sub = (PreferenceActivity) AppRunner.open(AppRunner.nextIntent());
        // South holds only the euro business, so choosing it stores EUR in chooseCurrency and the
        // page shows that business's €2,000 alone. All mixes both currencies and stores USD.
        pick(sub, "chooseAttributeType0", "South");
        assertEquals("EUR", PreferenceManager.getDefaultSharedPreferences(sub).getString("chooseCurrency", null));
        assertEquals("Demo Grill", GroupsRun.rows(backToPage("€2,000"), R.id.tv_title).get(0));
        pick(sub, "chooseAttributeType0", "All");
        assertEquals("USD", PreferenceManager.getDefaultSharedPreferences(sub).getString("chooseCurrency", null));
    }
}
