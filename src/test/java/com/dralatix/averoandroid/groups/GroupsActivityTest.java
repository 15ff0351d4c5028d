package com.dralatix.averoandroid.groups;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.groups.GroupsInfoActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;


import java.nio.file.Path;
import java.util.Arrays;

import static com.dralatix.averoandroid.groups.GroupsRun.rows;
import static com.dralatix.averoandroid.groups.GroupsRun.shownPage;
import static com.dralatix.averoandroid.groups.GroupsRun.text;
import static com.dralatix.averoandroid.groups.GroupsRun.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsActivityTest {

    private Path data;
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        GroupsRun.resetState();
        // Unlike GroupRightNowTest, no Right Now reply is written for this user.
        data = GroupsRun.data("groups");
        AppRunner.writeJson(data, GroupsRun.GROUPS_PATH, GroupsRun.groupSrv());
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private GroupsActivity signIn() {
        // The cast holds only if this user lands on Groups; any other landing activity throws
        // ClassCastException here.
        return (GroupsActivity) AppRunner.signIn("groups", "groups123");
    }

    /** A group user lands on Groups; the first page shows net sales per business against SDLY. */
    @Test
    public void groupUserSeesNetSalesPerBusiness() {
        GroupsActivity groups = signIn();
        View page = shownPage(groups, 0);
        assertEquals("Group total Net sales:\nAll Businesses", text(page, R.id.tv_title));
        // The group total is 3,400 against 3,300 SDLY, a 3.03% rise shown as +3%.
        assertEquals("+3%", text(page, R.id.tv_header_info_percentage_change));
        assertTrue(text(page, R.id.tv_header_info_anchor_date_data).endsWith("$3,400"));
        assertEquals("SDLY\n  $3,300", text(page, R.id.tv_header_info_year_ago_data));
        // The default order puts Demo Bistro first; currencySortOrdersBySales expects the currency
        // button to reverse it.
        assertEquals(Arrays.asList("Demo Bistro", "Demo Grill"), rows(page, R.id.tv_title));
        assertEquals(Arrays.asList("+75%", "-20%"), rows(page, R.id.tv_bar_info_2));
        assertEquals(5, ((ViewPager) groups.findViewById(R.id.vp)).getAdapter().getCount());
        // The other pages: average check, covers, labor % of net sales and labor cost against SDLY.
        String[][] pages = {{"-4.5%", "$30.91"}, {"+7.8%", "110"}, {"-8.7%", "23.5%"}, {"-5.9%", "$800"}};
        // Page 0 was checked above, so page i reads row i - 1 of pages.
        for (int i = 1; i < 5; i++) {
            assertEquals(pages[i - 1][0], text(shownPage(groups, i), R.id.tv_header_info_percentage_change));
            assertTrue(text(shownPage(groups, i), R.id.tv_header_info_anchor_date_data).endsWith(pages[i - 1][1]));
        }
        // The Groups request carries a startDate query parameter.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET " + GroupsRun.GROUPS_PATH + "?startDate=")));
    }

    /** The currency button sorts the bars by sales, largest first. */
    @Test
    public void currencySortOrdersBySales() {
        GroupsActivity groups = signIn();
        View page = shownPage(groups, 0);
        touch(page.findViewById(R.id.btn_currency));
        AppRunner.waitUntil("resorted bars", () -> rows(page, R.id.tv_title).equals(Arrays.asList("Demo Grill", "Demo Bistro")));
        // The currency button stays selected after the sort.
        assertTrue(page.findViewById(R.id.btn_currency).isSelected());
    }

    /** A long press and a drag on a bar show its budget in the tooltip. */
    @Test
    public void barTooltipShowsBudget() {
        View page = shownPage(signIn(), 0);
        View bar = ((ListView) page.findViewById(R.id.lv_graph_list)).getChildAt(0).findViewById(R.id.cv_blue_red_patch_horizontal_bar_view);
        // The long press alone does not reach the checks. A move event 5 pixels inside the bar's
        // on-screen origin follows it before the tooltip is read.
        bar.performLongClick();
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + 5, at[1] + 5, 0));
        View tooltip = page.findViewById(R.id.ll_tooltip);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        assertEquals("Budgeted: $1,200", text(tooltip, R.id.budgeted_tv));
        // A variance of 200 on a 1,200 budget is 16.67%, shown as 16.7%.
        assertEquals("Var: $200 | 16.7%", text(tooltip, R.id.budgeted_var_per_tv));
    }

    /** A business without a budget still shows its change against SDLY on the average check page. */
    @Test
    public void averageCheckChangeWithoutBudget() throws Exception {
        // The budget array, whose only entry is the Lunch row, is replaced with an empty array, so
        // no business has a budget on the average check page.
        AppRunner.writeJson(data, GroupsRun.GROUPS_PATH, GroupsRun.groupSrv().replace(
                "\"budget\":[" + GroupsRun.row("Lunch", "Dining Room", 1900, 0, 55, 28) + "]", "\"budget\":[]"));
        View page = shownPage(signIn(), 1);
        assertEquals(Arrays.asList("Demo Bistro", "Demo Grill"), rows(page, R.id.tv_title));
        assertEquals(Arrays.asList("+12%", "-6.7%"), rows(page, R.id.tv_bar_info_2));
    }

    /** Tapping a business's bar opens Sales for that business. */
    @Test
    public void barOpensSalesOfTheBusiness() {
        GroupsActivity groups = signIn();
        ((ListView) shownPage(groups, 0).findViewById(R.id.lv_graph_list)).getChildAt(1)
                .findViewById(R.id.cv_blue_red_patch_horizontal_bar_view).performClick();
        // Tapping the second bar, Demo Grill, starts Sales.
        assertEquals(SalesActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // The chosen business id, 102, is stored in the default shared preferences, and Groups
        // finishes.
        assertEquals("102", PreferenceManager.getDefaultSharedPreferences(groups).getString("chooseBusiness", null));
        assertTrue(groups.isFinishing());
    }

    /** The info screen names the user, the chosen businesses, the group, currency and filters. */
    @Test
    public void infoShowsChoices() {
        GroupsActivity groups = signIn();
        shownPage(groups, 0);
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        // The info item launches its screen through an intent, which AppRunner.open starts so its
        // views can be read.
        Activity info = AppRunner.open(AppRunner.nextIntent());
        assertTrue(info instanceof GroupsInfoActivity);
        assertEquals("Groups Demo", text(info.getWindow().getDecorView(), R.id.tv_username));
        assertEquals("All Businesses", text(info.getWindow().getDecorView(), R.id.tv_chosen_group));
        assertEquals("Demo Restaurant Group", text(info.getWindow().getDecorView(), R.id.tv_group));
        assertEquals("USD", text(info.getWindow().getDecorView(), R.id.tv_currency));
        // The misc line joins the period, meal period, revenue center and the two measures, here
        // all defaults.
        assertEquals("Daily, All MP, All RVC, Net, Covers", text(info.getWindow().getDecorView(), R.id.tv_misc_info));
    }

    /** Share makes a PDF of the screen and hands it to an e-mail app. */
    @Test
    public void shareSendsPdfByEmail() {
        // Storage permissions are granted before export, which writes the PDF to a shared file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GroupsActivity groups = signIn();
        shownPage(groups, 0);
        // A frame is drawn first so the screen has content to put into the PDF, whose length must
        // be above zero.
        GroupsRun.drawFrame(groups);
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        Intent chooser = AppRunner.nextIntent();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Groups Report", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(AppRunner.sharedFile(send).length() > 0);
    }

    /** About opens the about screen; sign out goes back to the login screen. */
    @Test
    public void aboutAndSignOut() {
        GroupsActivity groups = signIn();
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(groups.isFinishing());
    }

    /** An error reply shows the error view with its text; Retry asks again and shows the graphs. */
    @Test
    public void errorReplyShowsErrorViewAndRetryLoads() throws Exception {
        AppRunner.writeJson(data, GroupsRun.GROUPS_PATH, "{\"response\":\"Error\",\"result\":\"Server busy\"}");
        GroupsActivity groups = signIn();
        View error = groups.findViewById(R.id.ll_error_container);
        AppRunner.waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Server busy.", text(groups.getWindow().getDecorView(), R.id.tv_error));
        // While the error shows, the main container is gone.
        assertEquals(View.GONE, groups.findViewById(R.id.ll_main_container).getVisibility());
        // The good reply is written before Retry so the second request gets it.
        AppRunner.writeJson(data, GroupsRun.GROUPS_PATH, GroupsRun.groupSrv());
        groups.findViewById(R.id.btn_retry).performClick();
        assertEquals(Arrays.asList("Demo Bistro", "Demo Grill"), rows(shownPage(groups, 0), R.id.tv_title));
        assertEquals(View.GONE, error.getVisibility());
        // One failed request and one successful retry, with no other Groups request.
        assertEquals(2, backend.requests().stream().filter(r -> r.contains(GroupsRun.GROUPS_PATH)).count());
    }
}
