/*
 * Opens Right Now's filter screen from the options menu, changes one preference the way its dialog
 * would, and checks what is requested and drawn. openFilter pauses Right Now and takes the filter
 * activity it started. choose calls the preference's change listener and then stores the value.
 * backToRightNow resumes Right Now and waits for a fresh summary load, so counts must be taken
 * before it is called.
 */
package com.dralatix.averoandroid.rightnow;

import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.view.View;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowFilterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The filter screen of Right Now, opened from its menu; its choices apply on the way back. */
@RunWith(RobolectricTestRunner.class)
public class RightNowFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInBackend backend;
    private ActivityController<RightNowActivity> controller;

    @Before
    public void setUp() throws Exception {
        RightNowRun.reset();
        backend = RightNowRun.startBackend(RightNowRun.data(folder.getRoot().toPath()));
        controller = RightNowRun.signIn("rightnow");
    }

    @After
    public void tearDown() {
        // No null check is needed, since setUp always creates the controller.
        controller.pause().stop().destroy();
        backend.stop();
    }

    /** Another business is requested at once, and its data drawn back on Right Now. */
    @Test
    public void businessChoiceRequestsThatBusiness() {
        RightNowFilterActivity filter = openFilter();
        choose(filter.findPreference("chooseBusiness"), "102");
        // Business 102 is requested from the filter screen itself, before Right Now resumes.
        AppRunner.waitUntil("the request", () -> backend.requests().contains("GET /mobilebackend/realTimeSummary2Srv?businessId=102"));
        assertEquals("Demo Grill", filter.findPreference("chooseBusiness").getSummary());

        // The count is read before resuming, so only a load after the return satisfies the wait;
        // business 102 draws $850.
        backToRightNow(RightNowRun.count(backend, RightNowRun.SUMMARY));
        assertEquals("Total\n$850", hourlyTotal());
    }

    /** Gross sales and one revenue centre are drawn on the way back. */
    @Test
    public void grossAndRevenueCentreChangeWhatIsDrawn() {
        RightNowFilterActivity filter = openFilter();
        choose(filter.findPreference("chooseGrossOrNet"), "Gross");
        backToRightNow(RightNowRun.count(backend, RightNowRun.SUMMARY));
        // Gross draws $600; the second filter visit then picks the Bar revenue centre, which draws
        // $100.
        assertEquals("Total\n$600", hourlyTotal());

        filter = openFilter();
        choose(filter.findPreference("chooseRevenueCenter"), Collections.singleton("Bar"));
        backToRightNow(RightNowRun.count(backend, RightNowRun.SUMMARY));
        assertEquals("Total\n$100", hourlyTotal());
    }

    /** With the backend down, a business choice is answered on the filter screen without a crash. */
    @Test
    public void businessChoiceWithoutNetworkCallsBack() {
        RightNowFilterActivity filter = openFilter();
        // A marker value; its change is how the test sees that the callback ran, since no request
        // can reach the stopped backend.
        PreferenceHelper.getInstance().setLastChange("before");
        backend.stop();
        choose(filter.findPreference("chooseBusiness"), "102");
        AppRunner.waitUntil("the callback", () -> !"before".equals(PreferenceHelper.getInstance().getLastChange()));
        assertEquals("Demo Grill", filter.findPreference("chooseBusiness").getSummary());
        // openFilter left Right Now paused; resuming it lets tearDown pause it as in the other
        // tests.
        controller.resume();
    }

    private RightNowFilterActivity openFilter() {
        RightNowActivity activity = controller.get();
        // The filters menu item starts the filter screen; pausing mirrors Right Now leaving the
        // foreground.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.filters));
        controller.pause();
        return (RightNowFilterActivity) RightNowRun.next();
    }

    /** As the preference dialogs do: the change listener first, then the value. */
    @SuppressWarnings("unchecked")
    private static void choose(Preference preference, Object value) {
        // The listener must accept the value; ListPreference takes a String and
        // MultiSelectListPreference a Set of Strings, hence the unchecked cast, and any other
        // Preference type fails the cast.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).setValue((String) value);
        } else {
            ((MultiSelectListPreference) preference).setValues((java.util.Set<String>) value);
        }
    }

    private void backToRightNow(long loads) {
        controller.resume();
        // A newer summary request alone is not enough: the main container and page 0's view must
        // also be ready before the total is read.
        AppRunner.waitUntil("the new data", () -> RightNowRun.count(backend, RightNowRun.SUMMARY) > loads
                && controller.get().findViewById(R.id.ll_main_container).getVisibility() == View.VISIBLE
                && RightNowRun.page(controller.get(), 0) != null && RightNowRun.page(controller.get(), 0).getView() != null);
    }

    private String hourlyTotal() {
        return RightNowRun.text(RightNowRun.page(controller.get(), 0).getView(), R.id.tv_header_right_now_info_total_data);
    }
}
