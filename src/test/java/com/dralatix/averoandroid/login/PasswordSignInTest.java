/*
 * Covers password sign-in from the login screen: the auth-strategy request for the user name, the
 * loginSrv call with the password, what the reply puts into AveroApplication and preferences, and
 * which screen opens. It also covers the checks that stop a sign-in before or after the request:
 * an empty or overlong name, an empty password, a refused password, replies without roles or
 * businesses, and a stopped backend. setUp copies the sales and demo replies into a temporary
 * folder, starts the backend from it, and opens the login screen with the intro already seen.
 */
package com.dralatix.averoandroid.login;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User name, strategy, password, the reply and the screen it picks. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSignInTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path data;
    private StandInBackend backend;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        data = SignInData.copy(folder.getRoot().toPath(), "login/sales.json", "login/demo.json");
        backend = AppRunner.startBackend(data);
        AppRunner.introSeen();
        login = AppRunner.loginScreen();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void passwordSignInFillsTheUserAndOpensTheRoleScreen() {
        EditText password = login.findViewById(R.id.et_password);
        // The password field stays hidden until the strategy reply for a typed name comes back.
        assertEquals(View.GONE, password.getVisibility());

        AppRunner.typeAndLogin(login, "sales", "sales123");
        Intent next = AppRunner.nextIntent();

        assertEquals(SalesActivity.class.getName(), next.getComponent().getClassName());
        // The same isFromLogin extra appears when the launcher replays a stored login
        // (RouterTest).
        assertTrue(next.getBooleanExtra("isFromLogin", false));
        assertTrue(login.isFinishing());
        // The strategy request comes first and carries only the name; the login request follows
        // it.
        assertEquals("POST /auth/authStrategy {\"username\":\"sales\"}", backend.requests().get(0));
        // startsWith is used because the login body goes on past the password with fields this
        // test does not fix.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /mobilebackend/v6/loginSrv {\"username\":\"sales\",\"password\":\"sales123\"")));
        assertEquals("Sam", AveroApplication.user.getFirstName());
        assertEquals("sales-token-1002", AveroApplication.user.getToken());
        assertEquals(Arrays.asList("Sales"), AveroApplication.user.getRoles());
        assertEquals("Demo Bistro", AveroApplication.user.getBusinesses().get(0).getName());
        assertTrue(AveroApplication.currencies.contains("USD"));
        // The first business's id, 101, is stored as the chosen business.
        assertEquals("101", PreferenceManager.getDefaultSharedPreferences(login).getString("chooseBusiness", null));
    }

    /** Each role bit adds a screen; the lowest one opens, except that Right Now wins when present. */
    @Test
    public void roleBitsChooseTheScreen() {
        AppRunner.typeAndLogin(login, "demo", "demo123");
        assertEquals(RightNowActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // The demo reply sets eleven role bits, giving eleven role names, lowest bit first; Right
        // Now still opens although groups holds the first place.
        assertEquals(11, AveroApplication.user.getRoles().size());
        assertEquals(login.getString(R.string.groups), AveroApplication.user.getRoles().get(0));
    }

    @Test
    public void rememberMeKeepsNameAndPassword() {
        ((EditText) login.findViewById(R.id.et_username)).setText("sales");
        ((CheckBox) login.findViewById(R.id.cb_remember_me)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_password)).setText("sales123");

        // A second login screen reads back what the first stored as its fields changed, without
        // any sign-in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("sales", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("sales123", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_me)).isChecked());

        ((CheckBox) again.findViewById(R.id.cb_remember_me)).setChecked(false);
        // Unchecking remember-me blanks the stored password at once.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(again).getString("login_Password", null));
    }

    @Test
    public void userNameMustBeGivenAndAtMostSixteenLong() {
        login.findViewById(R.id.btn_login).performClick();
        // An empty name gives the first toast; "seventeen-letters" is 17 characters, one past the
        // 16 allowed, and gives the second.
        assertEquals(login.getString(R.string.enter_username_message), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("seventeen-letters");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        // No request at all: both checks run before the strategy call.
        assertTrue(backend.requests().isEmpty());
    }

    /** Here through the keyboard's Go key, which logs in like the button. */
    @Test
    public void passwordMustBeGiven() {
        // A null password types only the name, so the strategy request goes out and the password
        // stays empty.
        AppRunner.typeAndLogin(login, "sales", null);
        EditText password = login.findViewById(R.id.et_password);
        // The Go key is replayed on the focused password field with its own IME action, as the
        // keyboard would send it.
        shadowOf(login).setCurrentFocus(password);
        password.onEditorAction(password.getImeOptions());
        assertEquals(login.getString(R.string.enter_all_fields_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // The one request is the strategy call; the empty password stops the login call.
        assertEquals(1, backend.requests().size());
    }

    @Test
    public void refusedPasswordShowsTheMessageAndClearsThePassword() {
        AppRunner.typeAndLogin(login, "sales", "wrong");
        // The refusal arrives after the backend replies, so the test waits for the toast.
        AppRunner.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertFalse(login.isFinishing());
        // No screen was started, so the user stays on the login screen to try again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void replyWithoutRolesOrBusinessesIsRefused() throws Exception {
        // Rewrites the users file so four names map to hand-made replies, one for each refusal
        // case.
        AppRunner.writeJson(data, "users", "{\"users\":["
                + "{\"username\":\"noroles\",\"password\":\"p\",\"reply\":\"login/noroles.json\"},"
                + "{\"username\":\"nobiz\",\"password\":\"p\",\"reply\":\"login/nobiz.json\"},"
                + "{\"username\":\"laboronly\",\"password\":\"p\",\"reply\":\"login/laboronly.json\"},"
                + "{\"username\":\"emptybiz\",\"password\":\"p\",\"reply\":\"login/emptybiz.json\"}]}");
        AppRunner.writeJson(data, "login/noroles", "{\"response\":\"Success\",\"token\":\"t1\",\"roles\":0,\"currency_exchange\":[]}");
        AppRunner.writeJson(data, "login/nobiz", "{\"response\":\"Success\",\"token\":\"t2\",\"roles\":4,\"currency_exchange\":[]}");
        // Roles 2048 has a bit set, yet this reply is still refused as having no roles, so a
        // nonzero role value alone does not pass.
        AppRunner.writeJson(data, "login/laboronly", "{\"response\":\"Success\",\"token\":\"t3\",\"roles\":2048,\"currency_exchange\":[]}");
        // An empty businesses list is refused like a missing one.
        AppRunner.writeJson(data, "login/emptybiz", "{\"response\":\"Success\",\"token\":\"t4\",\"roles\":4,\"currency_exchange\":[],\"businesses\":[]}");

        AppRunner.typeAndLogin(login, "noroles", "p");
        AppRunner.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.no_roles_message), ShadowToast.getTextOfLatestToast());

        AppRunner.typeAndLogin(login, "nobiz", "p");
        // Waiting on the toast count, not its text, tells each refusal apart from the one before,
        // since noroles and laboronly show the same message.
        AppRunner.waitUntil("the refusal", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(login.getString(R.string.no_businesses_message), ShadowToast.getTextOfLatestToast());

        AppRunner.typeAndLogin(login, "laboronly", "p");
        AppRunner.waitUntil("the refusal", () -> ShadowToast.shownToastCount() == 3);
        assertEquals(login.getString(R.string.no_roles_message), ShadowToast.getTextOfLatestToast());

        AppRunner.typeAndLogin(login, "emptybiz", "p");
        AppRunner.waitUntil("the refusal", () -> ShadowToast.shownToastCount() == 4);
        assertEquals(login.getString(R.string.no_businesses_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void networkErrorIsShown() {
        // Stopping the backend before the click makes the first request, the strategy call, fail.
        backend.stop();
        ((EditText) login.findViewById(R.id.et_username)).setText("sales");
        login.findViewById(R.id.btn_login).performClick();
        AppRunner.waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
