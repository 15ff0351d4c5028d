/*
 * Drives the Logbook screen under Robolectric against a backend started on a temporary folder of
 * reply files, which tests rewrite, fail or delete to steer the next reply. Each test resets
 * shared test state, lays out the folder and starts the backend in setUp, signs in through
 * LogbookTestData, then checks views, the backend's recorded request lines and the default shared
 * preferences. signIn needs the backend that setUp started, and tearDown stops it after every
 * test. Loads, edits and puts finish asynchronously, so checks that follow them poll with
 * AppRunner.waitUntil instead of asserting at once.
 */
package com.dralatix.averoandroid.logbook;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;
import com.dralatix.averoandroid.ui.logbook.LogbookFilterActivity;
import com.dralatix.averoandroid.widgets.AveroDatePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import static com.dralatix.averoandroid.logbook.LogbookTestData.fields;
import static com.dralatix.averoandroid.logbook.LogbookTestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogbookActivityTest {

    /**
     * A fresh root per test, removed afterwards, so reply files one test writes or deletes never
     * reach the next test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Folder the backend answers from; writeJson, error and Files.delete on it change what later
     * requests get.
     */
    private Path data;
    private StandInBackend backend;
    /**
     * Kept beside the activity so the filter test can pause, stop, restart and resume this same
     * screen.
     */
    private ActivityController<LogbookActivity> controller;
    private LogbookActivity logbook;

    @Before
    public void setUp() throws Exception {
        // Also called mid-test just before a relaunch, so it clears state that a fresh app start
        // should not inherit; it runs before the folder is laid out.
        LogbookTestData.reset();
        data = LogbookTestData.folder(tmp.getRoot().toPath());
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void signIn() {
        // Signs in as the "logbook" user; the returned controller is kept for lifecycle calls and
        // the activity is taken from it.
        controller = LogbookTestData.signIn(backend, "logbook");
        logbook = controller.get();
    }

    /**
     * Counts recorded request lines containing the given substring, so "getLogbookSrv?" matches
     * every logbook GET whatever its parameters, and two such GETs give 2.
     */
    private long requests(String part) {
        return backend.requests().stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void signInOpensTheLogbookWithItsFieldsWeatherSalesAndNotifications() {
        signIn();
        String day = LogbookTestData.day();
        // The first logbook GET sends an empty templateId, while the datashot request names
        // templateId=1, the template the screen then shows.
        assertTrue(backend.requests().contains("GET /mobilebackend/v2/api/getLogbookSrv?businessId=101&anchorDate=" + day + "&templateId="));
        assertTrue(backend.requests().contains("GET /mobilebackend/logbookDatashotSrv?businessId=101&anchorDate=" + day + "&templateId=1"));
        ListView drawer = logbook.findViewById(R.id.lv_left_drawer);
        assertEquals("Logbook", drawer.getAdapter().getItem(0));
        assertEquals("Demo Bistro", text(logbook, R.id.tv_logbook_header_business_center));
        // day is yyyyMMdd (see at()), so substring(6) is just the two-digit day of month that the
        // date view shows.
        assertEquals(day.substring(6), text(logbook, R.id.tv_logbook_date));
        assertEquals("Wine night", text(logbook, R.id.tv_logbook_event));
        assertEquals("72°", text(logbook, R.id.tv_logbook_temp_max));
        assertEquals("55°", text(logbook, R.id.tv_logbook_temp_min));
        assertEquals("Sunny", text(logbook, R.id.tv_logbook_weather_desc));
        // Compares the resource id the weather drawable was built from, which is how Robolectric
        // identifies a drawable.
        assertEquals(R.drawable.sunny, shadowOf(((ImageView) logbook.findViewById(R.id.iv_logbook_weather)).getDrawable()).getCreatedFromResId());
        // net is gross less promos of the day: 5400 - 150
        assertEquals("Net sales: $5,250.00", text(logbook, R.id.tv_logbook_net_sales));
        Spinner templates = logbook.findViewById(R.id.spinner_logbook_template_name);
        // Two templates; index 1 is the one the template test selects.
        assertEquals(2, templates.getAdapter().getCount());
        assertEquals("Kitchen Log", templates.getAdapter().getItem(1));
        // the user's own entries plainly, other users' with their name and time; the yes/no field as a switch
        assertEquals(Arrays.asList("Events", "Wine night", "Notes", "[Sam Manager " + at("02:10 PM") + "] Ran out of salmon",
                "Inspection", "[Sam Manager " + at("10:15 AM") + "] Inspector came", "YES",
                "Maintenance", "[Sam Manager " + at("08:00 AM") + "] Cooler serviced"), fields(logbook));
        // The yes/no field's switch starts checked because its entry is "YES".
        assertTrue(((ToggleButton) logbook.findViewById(R.id.tg_yes_no)).isChecked());
        View fields = logbook.findViewById(R.id.ll_logbook_fields);
        // Tags are the field name and its position among shown fields: the first field takes taps,
        // the fourth (index 3) does not.
        assertTrue(fields.findViewWithTag("Events-0").hasOnClickListeners());
        assertFalse(fields.findViewWithTag("Maintenance-3").hasOnClickListeners());
        // The notification counter badge.
        assertEquals("2", text(logbook, R.id.counter));
    }

    @Test
    public void choosingATemplateLoadsItsFieldsAndChoosingBackUsesTheCache() {
        signIn();
        Spinner templates = logbook.findViewById(R.id.spinner_logbook_template_name);
        // Choosing index 1 makes a new GET with templateId=2.
        templates.setSelection(1);
        AppRunner.waitUntil("the kitchen log", () -> fields(logbook).contains("Deliveries"));
        // Exactly one GET for template 2.
        assertEquals(1, requests("getLogbookSrv?businessId=101&anchorDate=" + LogbookTestData.day() + "&templateId=2"));
        assertEquals(Arrays.asList("Deliveries", "[Sam Manager " + at("07:45 AM") + "] Produce came late"), fields(logbook));
        assertEquals("Kitchen Log", templates.getSelectedItem());
        // Going back to index 0 must not fetch again: the total stays at 2 (the first GET plus
        // template 2), so template 1 comes from the cache.
        templates.setSelection(0);
        AppRunner.waitUntil("the daily log", () -> fields(logbook).contains("Events"));
        assertEquals(2, requests("getLogbookSrv?"));
    }

    @Test
    public void editsStayInPreferencesUntilThePutSucceedsAndALaterGetShowsThem() throws Exception {
        // Makes every put fail with this message, so the edits below have to stay stored locally.
        LogbookTestData.error(data, LogbookTestData.PUT, "Logbook is read only");
        signIn();
        // Tapping an editable field opens a dialog fragment tagged "dialog_frag".
        logbook.findViewById(R.id.ll_logbook_fields).findViewWithTag("Events-0").performClick();
        AppRunner.waitUntil("the dialog", () -> logbook.getSupportFragmentManager().findFragmentByTag("dialog_frag") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) logbook.getSupportFragmentManager().findFragmentByTag("dialog_frag")).getDialog();
        assertEquals("Events", shadowOf(dialog).getTitle().toString());
        // The dialog's view is an EditText prefilled with the field's current entry.
        EditText editor = (EditText) shadowOf(dialog).getView();
        assertEquals("Wine night", editor.getText().toString());
        editor.setText("Jazz night");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Index 1 of the field list is the line under "Events".
        AppRunner.waitUntil("the edit", () -> fields(logbook).get(1).equals("Jazz night"));
        // Toggling flips YES to NO; index 5 is the yes/no line, now shown with a name prefix that
        // ends in "] NO".
        logbook.findViewById(R.id.tg_yes_no).performClick();
        assertTrue(fields(logbook).get(5).endsWith("] NO"));

        // Sync sends the pending edits as puts; this first one is refused.
        logbook.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        AppRunner.waitUntil("the refused put", () -> requests("POST /mobilebackend/putLogbookSrv") == 1);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(logbook);
        // Pending edits are kept as a set of field ids under "logbookEditSet", with each edit's
        // value stored under its own id: 11 for Events and 13 for the yes/no field.
        assertEquals(new HashSet<>(Arrays.asList("11", "13")), preferences.getStringSet("logbookEditSet", null));
        assertEquals("Jazz night", preferences.getString("11", null));
        assertEquals("NO", preferences.getString("13", null));

        // Removing the error file lets the next put succeed.
        Files.delete(data.resolve(LogbookTestData.PUT + ".json"));
        logbook.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        // After a successful put, the set and the per-id values are all removed.
        AppRunner.waitUntil("the puts", () -> !preferences.contains("logbookEditSet"));
        assertFalse(preferences.contains("11") || preferences.contains("13"));
        // skip(1) passes over the refused POST, so this is the first accepted put.
        String first = backend.requests().stream().filter(r -> r.startsWith("POST /mobilebackend/putLogbookSrv")).skip(1).findFirst().get();
        assertTrue(first, first.contains("\"anchorDate\":\"" + LogbookTestData.day() + "\"") && first.contains("\"logbookDataId\":\"\"")
                && first.contains("\"userId\":\"1020\""));
        // inputValue holds a JSON-encoded string inside the JSON body, hence the escaped quotes
        // around the text.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("\"logbookId\":\"11\",\"inputValue\":\"\\\"Jazz night\\\"\"")));
        // the first reply's logbookDataId goes with the other edit
        assertEquals(1, requests("\"logbookDataId\":\"kept-" + LogbookTestData.day() + "\""));

        // the sync's get brings them back from the stand-in (the text as put, quotes and all)
        AppRunner.waitUntil("the get after the puts", () -> text(logbook, R.id.tv_logbook_event).equals("\"Jazz night\"")
                && AveroApplication.logbookDatashotCache.size() == 2);
        // and so does a later start
        LogbookTestData.reset();
        // A new app start loads the logbook from the backend again, which now holds the put
        // values; the field list shows the text unquoted and the switch is off, matching NO.
        AppRunner.launch();
        // Opens the Logbook from the intent that the launch produced.
        logbook = LogbookTestData.open(backend, AppRunner.nextIntent()).get();
        assertEquals("Jazz night", fields(logbook).get(1));
        assertFalse(((ToggleButton) logbook.findViewById(R.id.tg_yes_no)).isChecked());
    }

    /** Tapping a field shown after an untyped (hidden) field edits the tapped field's own entry. */
    @Test
    public void tappingAFieldAfterAnUntypedOneEditsThatField() throws Exception {
        // The Memo field is written as raw JSON without the type that field() gives, so it is not
        // shown; Events therefore keeps the tag "Events-0" even though Memo comes before it.
        AppRunner.writeJson(data, LogbookTestData.GET, LogbookTestData.templates(LogbookTestData.template("1", "Daily Log",
                "{\"id\":\"10\",\"name\":\"Memo\",\"edit_flag_number\":\"1\",\"entries\":["
                        + LogbookTestData.entry("demo", "Logbook Demo", "Old memo", "09:00:00") + "]}",
                LogbookTestData.field("11", "Events", "N", true, LogbookTestData.entry("demo", "Logbook Demo", "Wine night", "17:05:00")))));
        signIn();
        // Tapping Events must edit Events' own entry, not Memo's "Old memo".
        logbook.findViewById(R.id.ll_logbook_fields).findViewWithTag("Events-0").performClick();
        AppRunner.waitUntil("the dialog", () -> logbook.getSupportFragmentManager().findFragmentByTag("dialog_frag") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) logbook.getSupportFragmentManager().findFragmentByTag("dialog_frag")).getDialog();
        EditText editor = (EditText) shadowOf(dialog).getView();
        assertEquals("Wine night", editor.getText().toString());
        editor.setText("Jazz night");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Index 1 is Events' line, because Memo adds nothing to the list.
        AppRunner.waitUntil("the edit", () -> fields(logbook).get(1).equals("Jazz night"));
    }

    @Test
    public void filterChoicesChangeTheBusinessDateAndSalesShown() {
        signIn();
        // The filters item starts LogbookFilterActivity; pause and stop put the Logbook into the
        // background as leaving it would.
        logbook.onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        controller.pause().stop();
        LogbookFilterActivity filter = AppRunner.next(LogbookFilterActivity.class);
        // The listener runs before the value is set, as the preference dialog would do it.
        choose(filter, "chooseBusiness", "102");
        choose(filter, "chooseGrossOrNet", "Gross");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -3);
        ((AveroDatePreference) filter.findPreference("chooseAnchorDate")).onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        filter.finish();
        // Coming back to the foreground reloads with the new business, date and sales choices.
        controller.restart().resume();
        // "%tY%<tm%<td" gives a four-digit year, a two-digit month and a two-digit day, where "<"
        // reuses the same Calendar argument; this matches the anchorDate format.
        String date = String.format("%tY%<tm%<td", day);
        AppRunner.waitUntil("business 102", () -> fields(logbook).contains("Live music"));
        // The first GET for the new business again sends an empty templateId.
        assertEquals(1, requests("getLogbookSrv?businessId=102&anchorDate=" + date + "&templateId="));
        assertEquals("Demo Grill", text(logbook, R.id.tv_logbook_header_business_center));
        assertEquals(date.substring(6), text(logbook, R.id.tv_logbook_date));
        // The first template of business 102 is selected.
        assertEquals("Grill Log", ((Spinner) logbook.findViewById(R.id.spinner_logbook_template_name)).getSelectedItem());
        // The datashot for business 102 asks for template 3.
        AppRunner.waitUntil("the datashot", () -> requests("logbookDatashotSrv?businessId=102&anchorDate=" + date + "&templateId=3") == 1);
        // Choosing Gross shows the gross 5400 instead of the net 5250.
        AppRunner.waitUntil("the sales", () -> text(logbook, R.id.tv_logbook_net_sales).equals("Gross sales: $5,400.00"));
        // no weather for that day
        assertEquals("--", text(logbook, R.id.tv_logbook_temp_max));
    }

    /** Picks a value on the filter screen as its dialog does: the listener first, then the value. */
    static void choose(PreferenceActivity filter, String key, String value) {
        Preference preference = filter.findPreference(key);
        // The listener must accept the value (return true) before setValue stores it.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
        ((ListPreference) preference).setValue(value);
    }

    @Test
    public void menuSharesAPdfByEmailOpensAboutSignsOutAndBackQuits() {
        // Export writes a PDF file, so the storage permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
        logbook.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        // Export fires a chooser that wraps the send intent.
        Intent chooser = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("application/pdf", email.getType());
        assertEquals("LogBook Report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Resolves the file attached to the send intent.
        File pdf = AppRunner.sharedFile(email);
        assertTrue(pdf.getName().startsWith("LogBook") && pdf.getName().endsWith(".pdf") && pdf.length() > 0);

        logbook.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        // Back opens the login screen and finishes the Logbook.
        logbook.onBackPressed();
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(logbook.isFinishing());
        // the stored sign-in opens the screen again at the next start; signing out ends it
        AppRunner.launch();
        // The relaunch opens the Logbook again from the sign-in stored earlier.
        logbook = LogbookTestData.open(backend, AppRunner.nextIntent()).get();
        logbook.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        assertTrue(logbook.isFinishing());
    }

    @Test
    public void errorReplyShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        // The first logbook GET replies with this error message.
        LogbookTestData.error(data, LogbookTestData.GET, "Logbook unavailable");
        signIn();
        // On error, the error container replaces the main one.
        assertEquals(View.VISIBLE, logbook.findViewById(R.id.ll_logbook_error_container).getVisibility());
        assertEquals(View.GONE, logbook.findViewById(R.id.ll_logbook_main_container).getVisibility());
        // The message is shown with a period added.
        assertEquals("Logbook unavailable.", text(logbook, R.id.tv_error));
        // Replaces the error with one field that has no entries, for the retry to load.
        AppRunner.writeJson(data, LogbookTestData.GET, LogbookTestData.templates(LogbookTestData.template("1", "Daily Log",
                LogbookTestData.field("11", "Events", "N", true))));
        logbook.findViewById(R.id.btn_retry).performClick();
        AppRunner.waitUntil("the retried logbook", () -> logbook.findViewById(R.id.ll_logbook_main_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, logbook.findViewById(R.id.ll_logbook_error_container).getVisibility());
        // A field with no entries still shows an empty line beneath its name.
        assertEquals(Arrays.asList("Events", ""), fields(logbook));
    }

    @Test
    public void terminatedSessionGoesBackToTheLoginScreen() throws Exception {
        // This message ends the session: the screen finishes and the login screen opens.
        LogbookTestData.error(data, LogbookTestData.GET, "Session Terminated");
        signIn();
        assertTrue(logbook.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
    }

    /** The default day and a time as the Logbook shows an entry's time. */
    private static String at(String time) {
        // Rearranges yyyyMMdd into MM/dd/yy: characters 4–5 are the month, 6 onward the day, and
        // 2–3 the two-digit year.
        String day = LogbookTestData.day();
        return day.substring(4, 6) + "/" + day.substring(6) + "/" + day.substring(2, 4) + " " + time;
    }
}
