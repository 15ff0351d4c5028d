/*
 * Drives the impersonation sign-in under Robolectric against a StandInBackend that serves reply
 * files copied into a temporary folder. The uber account signs in, then the test picks a group, a
 * unit and a user from lists that open in a fragment tagged UberUserFragment, and each pick is
 * followed by a request for the next list. Tests wait on the shared AveroApplication.uberUser
 * lists to know a reply has arrived, and read backend.requests() to check what was asked. A test
 * can overwrite a reply with AppRunner.writeJson before the call that reads it.
 */
package com.dralatix.averoandroid.uberuser;

import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.login.SignInData;
import com.dralatix.averoandroid.network.UberUserLoginClient;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.Features;
import com.dralatix.averoandroid.ui.intro.IntroActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.ui.uberuser.UberUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An "UBER" sign-in opens UberUserActivity, where a business group, a unit
 * and a user are picked from searchable lists before signing in as that user.
 */
@RunWith(RobolectricTestRunner.class)
public class UberUserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started in setUp on the copied replies and stopped in tearDown; its request log is what the
     * tests check.
     */
    private StandInBackend backend;
    /**
     * The activity the uber sign-in lands on; every test drives it and reads its views.
     */
    private UberUserActivity uber;

    @Before
    public void setUp() throws Exception {
        // SignInData.copy puts the named replies into the temporary folder: the uber sign-in, the
        // groups, the units of group G1, the users of unit U1 and the sign-in as user 301.
        backend = AppRunner.startBackend(SignInData.copy(folder.getRoot().toPath(), "login/uber.json",
                "mobilebackend/uberGetBus.json", "mobilebackend/uberGetUnit/grpId=G1.json",
                "mobilebackend/uberGetUser/unitId=U1.json", "mobilebackend/v2/uberGetUserLogin2/userId=301.json"));
        uber = (UberUserActivity) AppRunner.signIn("uber", "uber123");
        // Every test starts only once the login button is enabled, the point at which the business
        // groups are treated as loaded.
        AppRunner.waitUntil("the business groups", () -> uber.findViewById(R.id.btn_login).isEnabled());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pickGroupUnitAndUserThenSignInAsThatUser() {
        // Each pick taps a line of the form and takes row 0 of the list that opens; the units and
        // then the users are asked for in turn.
        assertEquals("Demo Restaurant Group", pick(R.id.uber_user_all_bussiness_tv, 0));
        // The shared uberUser lists fill when a reply arrives; the copied replies hold two units
        // for G1 and two users for U1.
        AppRunner.waitUntil("the units", () -> AveroApplication.uberUser.getUberUserGroupUserList().size() == 2);
        assertEquals("Demo Bistro", pick(R.id.uber_user_unit_bussiness_tv, 0));
        AppRunner.waitUntil("the users", () -> AveroApplication.uberUser.getUberUserGetUserList().size() == 2);
        assertEquals("Bea Manager", pick(R.id.uber_user_user_name_tv, 0));
        // The chosen user's name stays on the form after the list closes.
        assertEquals("Bea Manager", ((TextView) uber.findViewById(R.id.uber_user_user_name_tv)).getText().toString());

        // With login_Count at 0, the sign-in goes through IntroActivity, which the test opens and
        // skips to reach SalesActivity.
        PreferenceManager.getDefaultSharedPreferences(uber).edit().putInt("login_Count", 0).commit();
        uber.findViewById(R.id.btn_login).performClick();
        IntroActivity intro = (IntroActivity) AppRunner.open(AppRunner.nextIntent());
        intro.findViewById(R.id.ll_skip_intro).performClick();

        assertEquals(SalesActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(uber.isFinishing());
        assertEquals("Bea", AveroApplication.user.getFirstName());
        // The impersonation request carries the picked user's id, 301, not the user's name.
        assertTrue(backend.requests().contains("GET /mobilebackend/v2/uberGetUserLogin2?userId=301"));
        AppRunner.waitUntil("the impersonated user's features", () -> Features.getFeatures().contains("logbook"));
        // The graphql request sends that same id, 301, as the username.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /graphql {\"variables\":{\"username\":\"301\"}")));
    }

    @Test
    public void backLeavesTheListAndSearchWithoutMatchShowsNoRows() {
        uber.findViewById(R.id.uber_user_all_bussiness_tv).performClick();
        ListView list = listOnTop();
        ((EditText) uber.findViewById(R.id.search_edt)).setText("zzz");
        // A search with no match leaves the list's adapter with zero rows while the list stays
        // open.
        AppRunner.waitUntil("the search", () -> list.getAdapter().getCount() == 0);

        uber.onBackPressed();
        // Idling the main looper runs the fragment pop before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back removes the list fragment, and the form's login button shows again.
        assertNull(uber.getSupportFragmentManager().findFragmentByTag("UberUserFragment"));
        assertEquals(View.VISIBLE, uber.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void impersonatedUserWithAnEmptyBusinessListIsRefused() throws Exception {
        // The user's sign-in reply becomes a success that holds an empty businesses array.
        AppRunner.writeJson(folder.getRoot().toPath(), "mobilebackend/v2/uberGetUserLogin2/userId=301",
                "{\"response\":\"Success\",\"token\":\"t3\",\"roles\":4,\"currency_exchange\":[],\"businesses\":[]}");
        // Calls the sign-in client directly, without picking through the lists.
        UberUserLoginClient.startUberUserLogin(uber, "301", new ProgressDialog(uber));
        AppRunner.waitUntil("the refusal", () -> uber.getString(R.string.no_businesses_message).equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows a toast and starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginBeforeAllThreeAreChosenIsRefused() {
        uber.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter all fields", ShadowToast.getTextOfLatestToast());
        // Only the groups request was made: nothing was picked, so no units, users or user sign-in
        // were asked for.
        assertEquals(1, backend.requests().stream().filter(r -> r.contains("uberGet")).count());
    }

    @Test
    public void aUnitWithOneUserFillsItInAndSignsInAsThatUser() throws Exception {
        // Unit U1 now has a single user, 301.
        AppRunner.writeJson(folder.getRoot().toPath(), "/mobilebackend/uberGetUser/unitId=U1",
                "{\"response\":\"Success\",\"data\":[{\"userId\":\"301\",\"userName\":\"Bea Manager\"}]}");
        pick(R.id.uber_user_all_bussiness_tv, 0);
        AppRunner.waitUntil("the units", () -> AveroApplication.uberUser.getUberUserGroupUserList().size() == 2);
        pick(R.id.uber_user_unit_bussiness_tv, 0);
        // Also waits until the progress bar is no longer shown before the user line is tapped.
        AppRunner.waitUntil("the user", () -> AveroApplication.uberUser.getUberUserGetUserList().size() == 1
                && !uber.findViewById(R.id.progresbar).isShown());
        // With one user, tapping the user line fills in that user's name, as the next line checks.
        uber.findViewById(R.id.uber_user_user_name_tv).performClick();
        assertEquals("Bea Manager", ((TextView) uber.findViewById(R.id.uber_user_user_name_tv)).getText().toString());

        uber.findViewById(R.id.btn_login).performClick();
        // The sign-in request runs in the background, so the test waits for it to appear before
        // checking its exact form.
        AppRunner.waitUntil("the sign-in", () -> backend.requests().stream().anyMatch(r -> r.contains("uberGetUserLogin2")));
        assertTrue(backend.requests().contains("GET /mobilebackend/v2/uberGetUserLogin2?userId=301"));
    }

    /** Taps a line of the form, then the row at position in the list it opens; returns its name. */
    private String pick(int line, int position) {
        uber.findViewById(line).performClick();
        ListView list = listOnTop();
        // getChildAt counts only the rows the list has laid out, so position must be a row that is
        // on screen.
        String name = ((TextView) list.getChildAt(position).findViewById(R.id.name_tv)).getText().toString();
        // performItemClick runs the list's item listener as a tap would; idling then runs the work
        // that tap posted.
        shadowOf(list).performItemClick(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return name;
    }

    private ListView listOnTop() {
        // Waits until the fragment tagged UberUserFragment exists and has a view, and its list
        // shows at least one row.
        AppRunner.waitUntil("the list", () -> {
            Fragment f = uber.getSupportFragmentManager().findFragmentByTag("UberUserFragment");
            return f != null && f.getView() != null && ((ListView) f.getView().findViewById(R.id.recycler_view)).getChildCount() > 0;
        });
        return uber.getSupportFragmentManager().findFragmentByTag("UberUserFragment").getView().findViewById(R.id.recycler_view);
    }
}
