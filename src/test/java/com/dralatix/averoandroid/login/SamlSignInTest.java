/*
 * Drives a SAML sign-in from start to finish against a local backend seeded with the samluser
 * data. Typing the user name and tapping login makes the login screen load the SAML page into its
 * web view. Because that web view runs no script, the test downloads the page itself, pulls out
 * the argument of its postMessage(JSON.stringify(...)) call with a regular expression, and passes
 * it to the LoginActivity registered as the "android" JavaScript interface. The assertions check
 * that the app moves on to the sales screen, hides the web view, posts the page's token to
 * tokenLoginSrv and stores the user that comes back.
 */
package com.dralatix.averoandroid.login;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A "saml" strategy opens the sign-in page in the web view, and the
 * page's postMessage(AUTH_TOKENS) runs the token login. Robolectric's WebView runs no script, so
 * the test reads the page the web view was given and hands its message to the same interface.
 */
@RunWith(RobolectricTestRunner.class)
public class SamlSignInTest {

    /**
     * A fresh directory for each test holds the users.json and login/samluser.json that the
     * backend serves.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInBackend backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void samlPageMessageSignsIn() throws Exception {
        // SignInData.copy places users.json plus login/samluser.json under the temporary folder,
        // and the backend is started on that folder.
        backend = AppRunner.startBackend(SignInData.copy(folder.getRoot().toPath(), "login/samluser.json"));
        AppRunner.introSeen();
        LoginActivity login = AppRunner.loginScreen();
        ((EditText) login.findViewById(R.id.et_username)).setText("samluser");
        login.findViewById(R.id.btn_login).performClick();
        WebView webView = login.findViewById(R.id.webview);
        // The web view turns visible only once the SAML branch has run, so this wait makes sure a
        // URL has been loaded before the last loaded URL is read.
        AppRunner.waitUntil("the web view", () -> webView.getVisibility() == View.VISIBLE);

        String url = shadowOf(webView).getLastLoadedUrl();
        // The page address is the web base URL followed by /login-api/saml/ and the typed user
        // name.
        assertEquals(AveroApplication.averoUrls.WEB_URL + "/login-api/saml/samluser", url);
        String page;
        // Fetches the same page over HTTP that the web view was pointed at; try-with-resources
        // closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Group 1 captures the text between "JSON.stringify(" and the closing "));", which is the
        // object the page would send; find() takes only the first match.
        Matcher message = Pattern.compile("postMessage\\(JSON.stringify\\((.*)\\)\\);").matcher(page);
        assertTrue(message.find());
        ((LoginActivity) shadowOf(webView).getJavascriptInterface("android")).postMessage(message.group(1));

        // The token login has to finish and start the next screen before an intent can be read
        // here.
        Intent next = AppRunner.nextIntent();
        assertEquals(SalesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, webView.getVisibility());
        // A POST whose body starts with the token taken from the page shows that the message
        // reached the token login unchanged.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /mobilebackend/tokenLoginSrv {\"token\":\"saml-access-samluser\"")));
        assertEquals("Sally", AveroApplication.user.getFirstName());
    }
}
