package com.dralatix.averoandroid.groups;


import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.groups.GroupsFilterActivity;
import com.dralatix.averoandroid.ui.groups.GroupsSubFilterActivity;
import com.dralatix.averoandroid.widgets.AveroDatePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static com.dralatix.averoandroid.groups.GroupsRun.page;
import static com.dralatix.averoandroid.groups.GroupsRun.pick;
import static com.dralatix.averoandroid.groups.GroupsRun.rows;
import static com.dralatix.averoandroid.groups.GroupsRun.shownPage;
import static com.dralatix.averoandroid.groups.GroupsRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsFilterTest {

    private StandInBackend backend;
    private ActivityController<GroupsActivity> groups;

    @Before
    public void setUp() throws Exception {
        GroupsRun.resetState();
        Path data = GroupsRun.data("groups");
        AppRunner.writeJson(data, GroupsRun.GROUPS_PATH, GroupsRun.groupSrv());
        backend = AppRunner.startBackend(data);
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "groups", "groups123");
        groups = Robolectric.buildActivity(GroupsActivity.class, AppRunner.nextIntent()).setup();
        // Waiting for page 0's bars means every test begins from a fully drawn first page.
        shownPage(groups.get(), 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The filter menu item, on a graph page, opens the Groups filter screen. */
    private GroupsFilterActivity filters() {
        groups.get().onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        return (GroupsFilterActivity) AppRunner.open(AppRunner.nextIntent());
    }

    /** Back from the filter screens: Groups resumes and applies the choices. */
    private View backToPage(String title) {
        // The pause and resume is how Groups takes up the filter choices. The wait polls the title
        // of page 0 because the redraw comes after the resume.
        groups.pause().resume();
        AppRunner.waitUntil("page " + title, () -> page(groups.get(), 0) != null
                && text(page(groups.get(), 0), R.id.tv_title).startsWith(title));
        return shownPage(groups.get(), 0);
    }

    /** Gross instead of net redraws the sales with the promos in. */
    @Test
    public void grossRedrawsSales() {
        pick(filters(), "chooseGrossOrNet", "Gross");
        View page = backToPage("Group total Gross sales:");
        // Gross puts back the 100 promos of business 101, so the total is 1000 + 500 + 2000 =
        // $3,500.
        assertTrue(text(page, R.id.tv_header_info_anchor_date_data).endsWith("$3,500"));
        // Business 101 now has 1500 against 800 a year ago, which is +87.5%. Business 102 has 2000
        // against 2500, which is -20%.
        assertEquals(Arrays.asList("+87.5%", "-20%"), rows(page, R.id.tv_bar_info_2));
    }

    /** A new start date asks the backend for that date range. */
    @Test
    public void startDateChangesTheRequest() {
        LocalDate start = LocalDate.now().minusDays(3);
        AveroDatePreference startDate = (AveroDatePreference) filters().findPreference("chooseStartDate");
        // DatePicker months count from 0, so the month value is lowered by one.
        startDate.onDateSet(null, start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        groups.pause().resume();
        // BASIC_ISO_DATE writes the date as yyyyMMdd. Only the start is matched, and the endDate
        // value is left open.
        String asked = "startDate=" + start.format(DateTimeFormatter.BASIC_ISO_DATE) + "&endDate=";
        AppRunner.waitUntil("the new request", () -> backend.requests().stream().anyMatch(r -> r.contains(asked)));
    }

    /** The last 12 months asks for the 365 days before the start date too. */
    @Test
    public void lastTwelveMonthsAsksForTheYearBefore() {
        pick(filters(), "chooseDateRange", "Last 12 months");
        groups.pause().resume();
        // The expected start lies 1 + 365 days back: the year before a start one day back.
        String asked = "startDate=" + LocalDate.now().minusDays(1 + 365).format(DateTimeFormatter.BASIC_ISO_DATE) + "&endDate=";
        AppRunner.waitUntil("the year's request", () -> backend.requests().stream().anyMatch(r -> r.contains(asked)));
    }

    /** Choosing one business shows only that business. */
    @Test
    public void oneBusinessShowsOnlyIt() {
        GroupsFilterActivity filter = filters();
        // The group preference opens its sub-screen through its click listener. The sub-screen is
        // then the next started intent.
        filter.findPreference("chooseGroupScreen").getOnPreferenceClickListener().onPreferenceClick(null);
        PreferenceActivity sub = (PreferenceActivity) AppRunner.open(AppRunner.nextIntent());
        assertTrue(sub instanceof GroupsSubFilterActivity);
        pick(sub, "chooseBusinessList", "Demo Grill");
        // The title's "Business (1)" marks one chosen business.
        View page = backToPage("Group total Net sales:\nBusiness (1)");
        assertEquals(Collections.singletonList("Demo Grill"), rows(page, R.id.tv_title));
    }

    /**
     * One type of an attribute shows its businesses; all types show one bar per type, a type's bar
     * shows its businesses and "see groups" goes back to the types.
     */
    @Test
    public void attributeTypesShowGroupsAndDetail() {
        filters().findPreference("chooseGroupScreen").getOnPreferenceClickListener().onPreferenceClick(null);
        PreferenceActivity sub = (PreferenceActivity) AppRunner.open(AppRunner.nextIntent());
        // In the demo data North holds only Demo Bistro, so its page lists that business alone.
        pick(sub, "chooseAttributeType0", "North");
        assertEquals(Collections.singletonList("Demo Bistro"), rows(backToPage("Group total Net sales:\nRegion (1)"), R.id.tv_title));
        pick(sub, "chooseAttributeType0", "All");
        View page = backToPage("Group total Net sales:\nRegion (All)");
        for (int i = 0; i < 5; i++) {
            // One bar per type on each of the first five pages. The order is not fixed, hence the
            // set comparison.
            assertEquals(new HashSet<>(Arrays.asList("North", "South")), new HashSet<>(rows(shownPage(groups.get(), i), R.id.tv_title)));
        }
        // The South row is found by its shown position, so the click lands on its bar and opens
        // the detail for that type.
        int south = rows(page, R.id.tv_title).indexOf("South");
        ((ListView) page.findViewById(R.id.lv_graph_list)).getChildAt(south)
                .findViewById(R.id.cv_blue_red_patch_horizontal_bar_view).performClick();
        assertTrue(GroupsActivity.isDetailScreen);
        backToPage("Group total Net sales:\nRegion (1)");
        for (int i = 0; i < 5; i++) {
            // In the detail every page checked lists Demo Grill, the one business of South.
            assertEquals(Collections.singletonList("Demo Grill"), rows(shownPage(groups.get(), i), R.id.tv_title));
        }
        // see_groups leaves the detail and goes back to the North and South bars.
        groups.get().onOptionsItemSelected(new RoboMenuItem(R.id.see_groups));
        assertEquals(2, rows(backToPage("Group total Net sales:\nRegion (All)"), R.id.tv_title).size());
    }
}
