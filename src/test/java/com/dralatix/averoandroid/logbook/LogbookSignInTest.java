/*
 * Writes a users file with four accounts and their sign-in replies, each built from the logbook
 * user's reply with the roles and token replaced, and only then starts the backend. Tests sign in
 * through the login screen and check which screen opens, which roles the user ends up with and
 * what the Logbook shows. One path goes through an uber user's screen to an impersonated user;
 * another account carries the "logbook" feature and gets the retired notice instead of the
 * logbook.
 */
package com.dralatix.averoandroid.logbook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.network.UberUserLoginClient;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.Features;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.ui.uberuser.UberUserActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * Role bit 0x400 of a sign-in reply puts the Logbook into the user's screens, through the login
 * screen and through an uber user's choice alike; the "logbook" feature retires this Logbook.
 */
@RunWith(RobolectricTestRunner.class)
public class LogbookSignInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Path data;
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        LogbookTestData.reset();
        AppRunner.introSeen();
        data = LogbookTestData.folder(tmp.getRoot().toPath());
        // Each account names its password, the file of its sign-in reply and its features; the
        // uber account has an impersonator token, and "301" is the user that account signs in as.
        AppRunner.writeJson(data, "users", "{\"users\":["
                + "{\"username\":\"both\",\"password\":\"both123\",\"reply\":\"login/both.json\",\"features\":[]},"
                + "{\"username\":\"retired\",\"password\":\"retired123\",\"reply\":\"login/retired.json\",\"features\":[\"logbook\"]},"
                + "{\"username\":\"uber\",\"password\":\"uber123\",\"reply\":\"login/uber.json\",\"impersonatorToken\":\"uber-2001\"},"
                + "{\"username\":\"301\",\"features\":[]}]}");
        // The test below expects these roles to give Sales followed by Logbook.
        reply("login/both", "both", 0x404);
        reply("login/retired", "retired", 0x400);
        // The reply to the uber login call for user 301.
        reply("mobilebackend/v2/uberGetUserLogin2/userId=301", "impersonated", 0x400);
        AppRunner.writeJson(data, "login/uber", "{\"response\":\"UBER\",\"token\":\"uber-token-2001\"}");
        // The uber screen's business list is taken unchanged from the demo data.
        Files.copy(AppRunner.DEMO_DATA.resolve("mobilebackend/uberGetBus.json"), data.resolve("mobilebackend/uberGetBus.json"));
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The logbook user's sign-in reply with other roles and its own token. */
    private void reply(String path, String name, int roles) throws Exception {
        // Starts from the logbook user's reply and overrides only roles and token.
        JsonObject reply = JsonParser.parseString(new String(Files.readAllBytes(
                AppRunner.DEMO_DATA.resolve("login/logbook.json")), "UTF-8")).getAsJsonObject();
        reply.addProperty("roles", roles);
        reply.addProperty("token", name + "-token");
        AppRunner.writeJson(data, path, reply.toString());
    }

    @Test
    public void theLogbookComesLastAmongTheScreensAndTheLowerBitOpens() {
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "both", "both123");
        // With both roles, Sales opens first and Logbook comes last in the list.
        assertEquals(SalesActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertEquals(Arrays.asList("Sales", "Logbook"), AveroApplication.user.getRoles());
    }

    @Test
    public void anUberUsersChoiceWithTheLogbookRoleOpensTheLogbook() {
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "uber", "uber123");
        UberUserActivity uber = AppRunner.next(UberUserActivity.class);
        // Makes the choice the uber screen would make, signing in as user 301.
        UberUserLoginClient.startUberUserLogin(uber, "301", new ProgressDialog(uber));
        Intent intent = AppRunner.nextIntent();
        assertEquals(LogbookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Collections.singletonList("Logbook"), AveroApplication.user.getRoles());
        // Opens the Logbook from the intent that the choice produced.
        LogbookActivity logbook = LogbookTestData.open(backend, intent).get();
        assertEquals("Wine night", LogbookTestData.text(logbook, R.id.tv_logbook_event));
    }

    @Test
    public void theLogbookFeatureRetiresThisLogbook() {
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "retired", "retired123");
        Intent intent = AppRunner.nextIntent();
        // Features arrive after the sign-in, so the test waits for "logbook" to appear.
        AppRunner.waitUntil("the features", () -> Features.getFeatures().contains("logbook"));
        assertEquals("Logbook (Retired)", Features.getLogbookString());
        LogbookActivity logbook = LogbookTestData.open(backend, intent).get();
        LinearLayout main = logbook.findViewById(R.id.ll_logbook_main_container);
        // The main container holds only the notice and a single button.
        assertEquals(2, main.getChildCount());
        assertEquals("This version of Logbook was retired! Use the new app to access your migrated data and try out the "
                + "improvements and new features.", ((TextView) main.getChildAt(0)).getText().toString());
        Button store = (Button) main.getChildAt(1);
        assertEquals("Use the New Logbook", store.getText().toString());
        // The button opens the store page with an ACTION_VIEW intent.
        store.performClick();
        Intent page = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.logbookmobileui", page.getDataString());
    }
}
