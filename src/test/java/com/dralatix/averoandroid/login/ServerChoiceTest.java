/*
 * Tests the login screen's server switch against a local backend. A long press on the logo opens a
 * password dialog, and a wrong entry shows a toast and closes the dialog without opening the
 * server list. The second test opens the list by calling the private
 * createAndDisplayServerSelectionDialog through reflection. Clicking an entry must then store its
 * index and production flag in the default shared preferences and change the app's web URL.
 * tearDown sets the avero.server system property back to the backend URL, because the second test
 * clears it and later tests need it.
 */
package com.dralatix.averoandroid.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A long press on the logo asks for the server password (which the
 * code holds only as a placeholder, so only a wrong one is typed here), and the server list it
 * opens stores and applies the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerChoiceTest {

    /**
     * Each test gets a new folder, so the copied users.json never carries over from an earlier
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInBackend backend;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Called with no file names, SignInData.copy copies only users.json, which is enough to
        // show the login screen.
        backend = AppRunner.startBackend(SignInData.copy(folder.getRoot().toPath()));
        login = AppRunner.loginScreen();
    }

    @After
    public void tearDown() {
        // The property is restored while the backend URL can still be read, before the backend is
        // stopped.
        System.setProperty("avero.server", backend.url());
        backend.stop();
    }

    @Test
    public void wrongPasswordDoesNotOpenTheList() {
        login.findViewById(R.id.iv_logo).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_password)).setText("wrong");
        // With the wrong text typed, OK must reject it; the toast, the closed dialog and the
        // absent list are all checked below.
        dialog.findViewById(R.id.btn_ok).performClick();

        assertEquals(login.getString(R.string.enter_password_message), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // No alert dialog was ever created, so the server list never opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void chosenServerIsStoredAndApplied() throws Exception {
        // Reflection reaches the private method directly, so this test never has to get past the
        // password dialog.
        Method open = LoginActivity.class.getDeclaredMethod("createAndDisplayServerSelectionDialog");
        open.setAccessible(true);
        open.invoke(login);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = list.getListView();
        // Four servers are listed; index 3 is "Production" and is the checked item before any
        // choice is made.
        assertEquals(4, items.getAdapter().getCount());
        assertEquals("Production", items.getAdapter().getItem(3));
        assertEquals(3, items.getCheckedItemPosition());

        // While this property is set, the URLs follow the local backend. Clearing it here lets the
        // click apply the chosen server's own web URL, which is asserted below.
        System.clearProperty("avero.server");
        shadowOf(list).clickOnItem(1);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(login);
        // The defaults -1 and true make a missing key fail these checks; item 1 must be stored as
        // selectedServer with isProductionServer false.
        assertEquals(1, preferences.getInt("selectedServer", -1));
        assertFalse(preferences.getBoolean("isProductionServer", true));
        assertEquals("https://sshot-qa.corp.example", AveroApplication.averoUrls.WEB_URL);
    }
}
