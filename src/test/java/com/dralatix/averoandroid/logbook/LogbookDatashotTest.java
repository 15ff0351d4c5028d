/*
 * Checks the datashot screen opened from the Logbook's info item, reading its TextViews in pairs:
 * the selected day's value and the value for the same day a week before. Each test starts a
 * backend on a fresh temporary folder, may rewrite the logbook or datashot reply file, then signs
 * in and opens the screen through the menu. Values are compared only after AppRunner.waitUntil has
 * seen the asynchronous loads arrive, except where the test reads the screen straight after
 * opening it.
 */
package com.dralatix.averoandroid.logbook;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;
import com.dralatix.averoandroid.ui.logbook.LogbookDatashotActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.dralatix.averoandroid.logbook.LogbookTestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Logbook's info screen: the datashot of the day and of the same day a week before, side by
 * side.
 */
@RunWith(RobolectricTestRunner.class)
public class LogbookDatashotTest {

    /**
     * A fresh folder per test, so a rewritten reply never leaks into another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Path data;
    private StandInBackend backend;
    /**
     * Set by openInfo or by the test itself; every helper below reads it.
     */
    private LogbookDatashotActivity datashot;

    @Before
    public void setUp() throws Exception {
        LogbookTestData.reset();
        data = LogbookTestData.folder(tmp.getRoot().toPath());
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs in and opens the info screen from the Logbook's menu. */
    private void openInfo() {
        // AppRunner.next builds the activity that the menu item started.
        LogbookActivity logbook = LogbookTestData.signIn(backend, "logbook").get();
        logbook.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        datashot = AppRunner.next(LogbookDatashotActivity.class);
    }

    private List<String> row(int one, int two) {
        // Returns the first column's text followed by the second column's text.
        return Arrays.asList(text(datashot, one), text(datashot, two));
    }

    /** A yyyy-MM-dd day as the datashot heads its column. */
    private static String heading(String day) throws Exception {
        // Parses in the US locale and formats in the default locale: an abbreviated month name,
        // the day without a leading zero, then the year.
        return new SimpleDateFormat("MMM d, yyyy").format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
    }

    @Test
    public void infoShowsTheDayBesideTheSameDayLastWeek() throws Exception {
        openInfo();
        // Last week's weather is waited for before anything else is read.
        AppRunner.waitUntil("last week's weather", () -> text(datashot, R.id.tv_datashot_value_two_weather).equals("64°"));
        assertEquals("Datashot", datashot.getTitle().toString());
        assertEquals("Selected day, Same day last week | Revenue center: All | Meal period: Dinner", text(datashot, R.id.tv_header_info));
        // dashed(0) is the selected day and dashed(7) the day seven days earlier.
        assertEquals(Arrays.asList(heading(LogbookTestData.dashed(0)), heading(LogbookTestData.dashed(7))),
                row(R.id.tv_datashot_right_header, R.id.tv_datashot_right_header_two));
        assertEquals(View.VISIBLE, datashot.findViewById(R.id.ll_datashot_value_two_right).getVisibility());
        assertEquals("72°", text(datashot, R.id.tv_datashot_value_weather));
        assertEquals(R.drawable.cloudy1, shadowOf(((ImageView) datashot.findViewById(R.id.iv_datashot_value_two_weather)).getDrawable()).getCreatedFromResId());
        // the Logbook's event for the day, the weather's user event for the other
        assertEquals(Arrays.asList("Wine night", "Quiz night"), row(R.id.tv_datashot_value_event, R.id.tv_datashot_value_two_event));
        assertEquals("Net sales", text(datashot, R.id.tv_datashot_header_net_sales));
        // Sales are shown as whole dollars without cents.
        assertEquals(Arrays.asList("$5,250", "$4,700"), row(R.id.tv_datashot_value_net_sales, R.id.tv_datashot_value_two_net_sales));
        assertEquals("Cover count", text(datashot, R.id.tv_datashot_header_cover_count));
        assertEquals(Arrays.asList("120", "100"), row(R.id.tv_datashot_value_cover_count, R.id.tv_datashot_value_two_cover_count));
        // net sales over covers
        assertEquals(Arrays.asList("$43.75", "$47"), row(R.id.tv_datashot_value_avg_check_cover, R.id.tv_datashot_value_two_avg_check_cover));
        assertEquals(Arrays.asList("25.3%", "27.1%"), row(R.id.tv_datashot_value_labor_per_sales, R.id.tv_datashot_value_two_labor_per_sales));
        assertEquals(Arrays.asList("3", "5"), row(R.id.tv_datashot_value_void_qty, R.id.tv_datashot_value_two_void_qty));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongEventShowsAllItsLines() throws Exception {
        // An event text long enough to wrap onto several lines.
        AppRunner.writeJson(data, LogbookTestData.GET, LogbookTestData.templates(LogbookTestData.template("1", "Daily Log",
                LogbookTestData.field("11", "Events", "N", true, LogbookTestData.entry("demo", "Logbook Demo", "Cider tasting with the brewer", "17:05:00")))));
        openInfo();
        TextView event = datashot.findViewById(R.id.tv_datashot_value_event);
        // Native graphics give real text measurement; the layout is null until the view has been
        // laid out.
        AppRunner.waitUntil("the event laid out", () -> text(datashot, R.id.tv_datashot_value_two_weather).equals("64°") && event.getLayout() != null);
        // more lines than last week's "Quiz night" beside it
        assertTrue(event.getLineCount() > 2);
        // The view is at least as tall as its last line's bottom, so no line is cut off.
        assertTrue(event.getHeight() >= event.getLayout().getLineBottom(event.getLineCount() - 1));
    }

    @Test
    public void aDayWithoutEndDayShowsItsStartDay() throws Exception {
        // The regex removes the comma, the "endDay" key and its quoted value, leaving the rest of
        // the reply as it was.
        AppRunner.writeJson(data, LogbookTestData.DATASHOT, LogbookTestData.datashot().replaceAll(",\"endDay\":\"[^\"]*\"", ""));
        openInfo();
        AppRunner.waitUntil("the datashot", () -> text(datashot, R.id.tv_datashot_value_cover_count).equals("120"));
        // Without endDay, the first column is headed by the start day.
        assertEquals(heading(LogbookTestData.dashed(0)), text(datashot, R.id.tv_datashot_right_header));
    }

    @Test
    public void checksChoiceShowsCheckCountsAndTheAverageCheck() {
        LogbookActivity logbook = LogbookTestData.signIn(backend, "logbook").get();
        // Committed before opening, so the datashot reads "Checks" when it starts.
        PreferenceManager.getDefaultSharedPreferences(logbook).edit().putString("chooseChecksOrCovers", "Checks").commit();
        logbook.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        datashot = AppRunner.next(LogbookDatashotActivity.class);
        assertEquals("Check count", text(datashot, R.id.tv_datashot_header_cover_count));
        assertEquals(Arrays.asList("60", "55"), row(R.id.tv_datashot_value_cover_count, R.id.tv_datashot_value_two_cover_count));
        assertEquals("Average check", text(datashot, R.id.tv_datashot_header_avg_check_cover));
        // Net sales over checks: 5250 / 60 = 87.5 and 4700 / 55 = 85.4545…, shown as 85.45.
        assertEquals(Arrays.asList("$87.5", "$85.45"), row(R.id.tv_datashot_value_avg_check_cover, R.id.tv_datashot_value_two_avg_check_cover));
    }

    @Test
    public void errorReplyShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        // The datashot reply carries this error message.
        LogbookTestData.error(data, LogbookTestData.DATASHOT, "Datashot unavailable");
        openInfo();
        AppRunner.waitUntil("the error", () -> datashot.findViewById(R.id.ll_logbook_datashot_error_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, datashot.findViewById(R.id.ll_logbook_datashot_main_container).getVisibility());
        assertEquals("Datashot unavailable.", text(datashot, R.id.tv_error));
        // Restores the normal reply before the retry.
        AppRunner.writeJson(data, LogbookTestData.DATASHOT, LogbookTestData.datashot());
        datashot.findViewById(R.id.btn_retry).performClick();
        AppRunner.waitUntil("the retried datashot", () -> datashot.findViewById(R.id.ll_logbook_datashot_main_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, datashot.findViewById(R.id.ll_logbook_datashot_error_container).getVisibility());
        assertEquals(Arrays.asList("120", "100"), row(R.id.tv_datashot_value_cover_count, R.id.tv_datashot_value_two_cover_count));
    }
}
