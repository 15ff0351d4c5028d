/*
 * Signs in as the sales user with one extra role bit, then drives the Sales screen's drawer,
 * options menu and Back key, and checks which screen each one starts through AppRunner.nextIntent.
 * setUp writes the changed sign-in reply into a temporary data folder before the backend starts
 * from it, so each test begins on a signed-in Sales screen. tearDown stops the backend after each
 * test.
 */
package com.dralatix.averoandroid.login;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the Sales screen, the drawer lists the user's screens and opens
 * the one chosen, the menu opens About, and Back (AppQuitHelper) or the menu's sign-out returns to
 * the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerAboutQuitTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInBackend backend;
    private SalesActivity sales;

    @Before
    public void setUp() throws Exception {
        Path data = SignInData.copy(folder.getRoot().toPath());
        String reply = new String(Files.readAllBytes(AppRunner.DEMO_DATA.resolve("login/sales.json")), "UTF-8");
        // Raises the reply's roles from 4 to 36, one more bit, so the drawer has a second screen
        // to list and open; the replace needs the exact text with its space and comma, or the
        // reply keeps roles 4 and the drawer test finds one row.
        AppRunner.writeJson(data, "login/sales", reply.replace("\"roles\": 4,", "\"roles\": 36,"));
        backend = AppRunner.startBackend(data);
        // AppRunner.signIn returns the screen the sign-in opened; the cast relies on roles 36
        // still opening Sales.
        sales = (SalesActivity) AppRunner.signIn("sales", "sales123");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void drawerListsTheUserScreensAndOpensTheChosenOne() {
        DrawerLayout drawerLayout = sales.findViewById(R.id.dl);
        // Opening without animation puts the drawer fully out at once; idling the main looper then
        // lets the list lay out its rows so getChildAt finds them.
        drawerLayout.openDrawer(Gravity.START, false);
        ListView drawer = sales.findViewById(R.id.lv_left_drawer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sales", ((TextView) drawer.getChildAt(0)).getText().toString());
        assertEquals("Labor", ((TextView) drawer.getChildAt(1)).getText().toString());

        shadowOf(drawer).performItemClick(1);
        // The drawer slides shut before the screen opens; Robolectric draws no frames, so the
        // test runs the slide's frames (computeScroll) itself.
        for (int frame = 0; frame < 60 && drawerLayout.isDrawerVisible(Gravity.START); frame++) {
            // Each pass moves the clock one 16 ms frame, and the 60-pass cap bounds the wait at
            // 960 ms, so a drawer that never closes ends the loop and fails the intent check below
            // instead of hanging.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }

        // Row 1 is Labor, so Labor is the screen started, and Sales finishes rather than staying
        // behind it.
        assertEquals(LaborActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(sales.isFinishing());
    }

    @Test
    public void menuAboutOpensTheAboutScreen() {
        sales.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        Intent intent = AppRunner.nextIntent();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        // AppRunner.open builds the About screen from the captured intent so its views can be read
        // as shown.
        AboutActivity about = (AboutActivity) AppRunner.open(intent);
        assertEquals("Avero", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals(about.getString(R.string.app_copyright_info), ((TextView) about.findViewById(R.id.tv_copyright)).getText().toString());
    }

    @Test
    public void backQuitsToTheLoginScreen() {
        sales.onBackPressed();
        Intent intent = AppRunner.nextIntent();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TASK in the flags means the login screen replaces the whole task, so Back from
        // login cannot return to Sales.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(sales.isFinishing());
    }

    /** Sign-out also forgets the stored login, so the next start opens the login screen. */
    @Test
    public void signOutForgetsTheStoredLogin() {
        sales.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(sales.isFinishing());
        // The stored login result is blanked, so the launcher has no earlier reply to replay.
        assertEquals("", PreferenceHelper.getInstance().getLastLoginResult());
    }
}
