/*
 * Follows the intro through its limit of five showings. The number of sign-ins lives in default
 * shared preferences under "login_Count", and each test presets it before signing in as sales. The
 * first test walks the intro to its last page and Done, and lands on Sales. The second test starts
 * at four, so one sign-in still shows the intro and the next goes straight to Sales.
 */
package com.dralatix.averoandroid.login;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.intro.IntroActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The intro shows on the first five sign-ins, then the role screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.startBackend(SignInData.copy(folder.getRoot().toPath(), "login/sales.json"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void firstSignInShowsTheIntroThenTheRoleScreen() {
        LoginActivity login = AppRunner.loginScreen();
        // Zero earlier sign-ins makes this the first, so the intro opens instead of the role
        // screen.
        signInsSoFar(0);
        AppRunner.typeAndLogin(login, "sales", "sales123");
        Intent intent = AppRunner.nextIntent();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        IntroActivity intro = (IntroActivity) AppRunner.open(intent);

        // The first page shows an image and the skip link but not Done; moving to the last page,
        // index count minus one, hides the skip link.
        assertNotNull(((ImageView) intro.findViewById(R.id.iv_slide_image)).getDrawable());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_skip_intro).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.tv_done).getVisibility());
        ViewPager pager = intro.findViewById(R.id.vp);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.GONE, intro.findViewById(R.id.ll_skip_intro).getVisibility());

        intro.findViewById(R.id.tv_done).performClick();
        // Done opens the role screen the sign-in picked and finishes the intro.
        assertEquals(SalesActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void sixthSignInOpensTheRoleScreen() {
        LoginActivity login = AppRunner.loginScreen();
        // Four recorded makes this the fifth sign-in, the last that still shows the intro.
        signInsSoFar(4);
        AppRunner.typeAndLogin(login, "sales", "sales123");
        assertEquals(IntroActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());

        // A fresh login screen is built because the first one finished; this sixth sign-in skips
        // the intro.
        AppRunner.typeAndLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sales", "sales123");
        assertEquals(SalesActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
    }

    private static void signInsSoFar(int count) {
        // commit writes at once, so the login screen reads the preset count when it signs in.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("login_Count", count).commit();
    }
}
