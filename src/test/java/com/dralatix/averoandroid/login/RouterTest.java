/*
 * Checks what the launcher does with a login result kept in PreferenceHelper. It asks the backend
 * whether the stored token exists, then opens the role screen or the login screen. setUp marks the
 * intro as seen, so a valid replay goes straight to Sales.
 */
package com.dralatix.averoandroid.login;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher replays a stored login while its token is valid. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.startBackend(SignInData.copy(folder.getRoot().toPath(), "login/sales.json"));
        AppRunner.introSeen();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void storedLoginWithValidTokenOpensTheRoleScreen() {
        // A real sign-in stores its reply; its intent is consumed so that the next one read comes
        // from the launcher.
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "sales", "sales123");
        AppRunner.nextIntent();

        AppRunner.launch();
        Intent next = AppRunner.nextIntent();

        assertEquals(SalesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromLogin", false));
        // The launcher's decision follows a GET to isTokenExist.
        assertTrue(backend.requests().contains("GET /mobilebackend/isTokenExist"));
    }

    @Test
    public void storedLoginWithUnknownTokenOpensTheLoginScreen() {
        // A stored reply whose token the backend does not know; no sign-in ran, so this is the
        // only stored login.
        PreferenceHelper.getInstance().setLastLoginResult("{\"response\":\"Success\",\"token\":\"expired\"}");
        AppRunner.launch();
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // Exactly one request reaches the backend, so a failed check leads straight to the login
        // screen with no sign-in retried.
        assertEquals(1, backend.requests().size());
    }
}
