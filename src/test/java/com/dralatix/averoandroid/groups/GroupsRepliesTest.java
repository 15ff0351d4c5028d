package com.dralatix.averoandroid.groups;

import android.view.View;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.widgets.AveroDatePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Path;
import java.time.LocalDate;

import static com.dralatix.averoandroid.groups.GroupsRun.page;
import static com.dralatix.averoandroid.groups.GroupsRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How Groups takes the backend's other replies, and when it asks again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsRepliesTest {

    private Path data;
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        GroupsRun.resetState();
        data = GroupsRun.data("groups");
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ActivityController<GroupsActivity> signIn(String reply) throws Exception {
        // The reply must be in place before sign-in, because the activity built right after
        // sign-in loads from it.
        AppRunner.writeJson(data, GroupsRun.GROUPS_PATH, reply);
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "groups", "groups123");
        return Robolectric.buildActivity(GroupsActivity.class, AppRunner.nextIntent()).setup();
    }

    /** "NO DATA" is no error: the pages show their no-data message and N/A totals. */
    @Test
    public void noDataShowsEmptyGraphs() throws Exception {
        GroupsActivity groups = signIn("{\"response\":\"Error\",\"result\":\"NO DATA\"}").get();
        AppRunner.waitUntil("the no-data message", () -> page(groups, 0) != null
                && page(groups, 0).findViewById(R.id.tv_whole_graph_no_data).getVisibility() == View.VISIBLE);
        // With no data the percentage change shows N/A.
        assertEquals("N/A", text(page(groups, 0), R.id.tv_header_info_percentage_change));
        // The error container stays hidden: NO DATA reaches the pages, not the error view.
        assertEquals(View.GONE, groups.findViewById(R.id.ll_error_container).getVisibility());
    }

    /** ["Session Terminated"] sends the user back to the login screen. */
    @Test
    public void endedSessionSignsOut() throws Exception {
        GroupsActivity groups = signIn("{\"response\":\"Error\",\"result\":\"Session Terminated\"}").get();
        // The sign-out shows up as a next started intent naming LoginActivity, while Groups itself
        // is finishing.
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(groups.isFinishing());
    }

    /** A reply that is no JSON counts as a network error. */
    @Test
    public void unreadableReplyIsNetworkError() throws Exception {
        GroupsActivity groups = signIn("<html>gateway timeout</html>").get();
        AppRunner.waitUntil("the error view", () -> groups.findViewById(R.id.ll_error_container).getVisibility() == View.VISIBLE);
        // The error text is looked up anywhere in the window through the decor view.
        assertEquals(groups.getString(R.string.network_error), text(groups.getWindow().getDecorView(), R.id.tv_error));
    }

    /** Dates already loaded come from the cache: going back to them asks the backend nothing. */
    @Test
    public void loadedDatesComeFromCache() throws Exception {
        ActivityController<GroupsActivity> groups = signIn(GroupsRun.groupSrv());
        GroupsRun.shownPage(groups.get(), 0);
        // First the start is set three days back, a new range. Then it goes to one day back, the
        // range the load at sign-in already fetched.
        for (LocalDate start : new LocalDate[]{LocalDate.now().minusDays(3), LocalDate.now().minusDays(1)}) {
            groups.get().onOptionsItemSelected(new RoboMenuItem(R.id.filters));
            AveroDatePreference startDate = (AveroDatePreference) ((android.preference.PreferenceActivity)
                    AppRunner.open(AppRunner.nextIntent())).findPreference("chooseStartDate");
            // DatePicker months count from 0.
            startDate.onDateSet(null, start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
            groups.pause().resume();
            GroupsRun.shownPage(groups.get(), 0);
        }
        // Only two groupSrv requests are logged: the load at sign-in and the one for three days
        // back. Going back to one day back is served from the cache.
        assertEquals(2, backend.requests().stream().filter(r -> r.contains(GroupsRun.GROUPS_PATH)).count());
        // The group's net total of 1400 + 2000 = $3,400 is back on page 0.
        assertTrue(text(page(groups.get(), 0), R.id.tv_header_info_anchor_date_data).endsWith("$3,400"));
    }
}
