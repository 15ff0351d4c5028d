/*
 * Checks that signing in fills Features from a POST to /graphql: by password through the login
 * mutation, and by token through the self query. It also checks that the "logbook" feature changes
 * the Logbook label. Both tests share the backend from setUp, which serves the groups and samluser
 * replies, and its login screen with the intro already seen.
 */
package com.dralatix.averoandroid.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.Features;
import com.dralatix.averoandroid.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After sign-in GQLHttpService asks WEB_URL/graphql for the user's
 * features; "logbook" renames the Logbook entry that the drawer and the intro look for.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInBackend backend;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.startBackend(SignInData.copy(folder.getRoot().toPath(), "login/groups.json", "login/samluser.json"));
        AppRunner.introSeen();
        login = AppRunner.loginScreen();
        // Checking the default label before any sign-in means the later "Logbook (Retired)" can
        // only come from the fetched features.
        assertEquals("Logbook", Features.getLogbookString());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void passwordSignInAsksTheLoginMutationForFeatures() {
        AppRunner.typeAndLogin(login, "groups", "groups123");
        // The feature request follows the sign-in on its own, so the test waits for the list
        // rather than reading it at once.
        AppRunner.waitUntil("the features", () -> Features.getFeatures().contains("logbook"));

        // The body must equal a recorded request exactly, key order and spacing included, so any
        // change to the query text breaks this check.
        assertTrue(backend.requests().contains("POST /graphql {\"variables\":{\"username\":\"groups\",\"password\":\"groups123\"},"
                + "\"query\":\"mutation login($username: String!, $password: String!) { login(username:$username,password:$password) {navigation {features}}}\"}"));
        assertEquals("Logbook (Retired)", Features.getLogbookString());
    }

    @Test
    public void tokenSignInAsksTheSelfQueryForFeatures() {
        // the tokens come from the sign-in page the app opened
        ((EditText) login.findViewById(R.id.et_username)).setText("samluser");
        // For this user the click brings up the sign-in page in the web view, which the next line
        // waits for.
        login.findViewById(R.id.btn_login).performClick();
        WebView webView = login.findViewById(R.id.webview);
        AppRunner.waitUntil("the sign-in page", () -> webView.getVisibility() == View.VISIBLE);
        // Posting AUTH_TOKENS hands the access token back to the login screen; the features
        // request that follows carries no variables.
        login.postMessage("{\"type\":\"AUTH_TOKENS\",\"payload\":{\"accessToken\":\"saml-access-samluser\"}}");
        AppRunner.waitUntil("the features", () -> Features.getFeatures().contains("logbook"));

        assertTrue(backend.requests().contains("POST /graphql {\"variables\":{},\"query\":\"query features { self {navigation {features}}}\"}"));
    }
}
