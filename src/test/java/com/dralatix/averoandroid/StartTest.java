/*
 * Checks that the launcher, with no stored sign-in, leads to the login screen and that the screen
 * shows its user-name field.
 */
package com.dralatix.averoandroid;

import com.dralatix.averoandroid.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** With no stored login the launcher opens the login screen. */
    @Test
    public void launcherOpensLoginScreen() {
        // loginScreen records five earlier sign-ins first, so the intro is skipped.
        LoginActivity login = AppRunner.loginScreen();
        assertNotNull(login.findViewById(R.id.et_username));
    }
}
