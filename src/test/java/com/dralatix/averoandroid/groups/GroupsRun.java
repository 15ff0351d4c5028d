package com.dralatix.averoandroid.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.models.GroupRightNowItemList;
import com.dralatix.averoandroid.models.Groups;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.groups.GroupsGraph1Fragment;

import com.squareup.otto.Bus;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Groups tests' own small data and the lookups they share: a page of the pager, the texts of
 * its bar rows, a touch on a sort button.
 */
final class GroupsRun {

    static final String GROUPS_PATH = "/mobilebackend/v3/api/groupSrv";
    static final String RIGHT_NOW_PATH = "/mobilebackend/groupRT2Srv";

    private GroupsRun() {
    }

    /**
     * Static state outlives a test: the Otto bus still holds the last test's screens (a second
     * GroupsActivity could not register as the sort producer), and the groups data and caches.
     */
    static void resetState() throws Exception {
        Field bus = BusProvider.class.getDeclaredField("bus");
        bus.setAccessible(true);
        bus.set(null, new Bus());
        CacheHelper.clearAllCaches();
        AveroApplication.groups = new Groups();
        AveroApplication.groupRightNowItemList = new GroupRightNowItemList();
        GroupsGraph1Fragment.isBarviewClicked = false;
    }

    /** A data folder with the sign-in users and the login replies of the given demo users. */
    static Path data(String... logins) throws IOException {
        Path data = Files.createTempDirectory("groups");
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), data.resolve("users.json"));
        Files.createDirectories(data.resolve("login"));
        for (String login : logins) {
            Files.copy(AppRunner.DEMO_DATA.resolve("login/" + login + ".json"), data.resolve("login/" + login + ".json"));
        }
        return data;
    }

    /**
     * Net sales 101: 1000 - 100 promos + 500 against 800 a year ago (+75%); 102: 2000 against
     * 2500 (-20%). Group: 3400 against 3300 (+3%).
     */
    static String groupSrv() {
        return "{\"response\":\"Success\",\"data\":["
                + business("101", row("Lunch", "Dining Room", 1000, 100, 40, 20) + "," + row("Dinner", "Bar", 500, 0, 10, 5),
                row("Lunch", "Dining Room", 1200, 0, 50, 25), 300, row("Lunch", "Dining Room", 800, 0, 32, 16), 250) + ","
                + business("102", row("Lunch", "Dining Room", 2000, 0, 60, 30),
                row("Lunch", "Dining Room", 1900, 0, 55, 28), 500, row("Lunch", "Dining Room", 2500, 0, 70, 35), 600)
                + "]}";
    }

    static String row(String mp, String rvc, int sales, int promos, int covers, int checks) {
        return "{\"mp\":\"" + mp + "\",\"rvc\":\"" + rvc + "\",\"dS\":\"" + sales + "\",\"dP\":\"" + promos
                + "\",\"dC\":\"" + covers + "\",\"dChecks\":\"" + checks + "\"}";
    }

    static String business(String id, String sales, String budget, int pay, String yearAgoSales, int yearAgoPay) {
        return "{\"bN\":\"" + id + "\",\"aDI\":{\"dPay\":\"" + pay + "\",\"sales\":[" + sales + "],\"budget\":[" + budget
                + "]},\"yAI\":{\"dPay\":\"" + yearAgoPay + "\",\"sales\":[" + yearAgoSales + "],\"budget\":[]}}";
    }

    /** The view of the pager's page at a position, once the page is built. */
    static View page(GroupsActivity activity, int position) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
        return fragment == null ? null : fragment.getView();
    }

    /** Waits until the page's graph list shows its bars, then gives the page. */
    static View shownPage(GroupsActivity activity, int position) {
        AppRunner.waitUntil("the bars of page " + position, () -> page(activity, position) != null
                && ((ListView) page(activity, position).findViewById(R.id.lv_graph_list)).getChildCount() > 0);
        return page(activity, position);
    }

    /** The text of one view of each bar row, top to bottom. */
    static List<String> rows(View page, int id) {
        ListView list = page.findViewById(R.id.lv_graph_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lets the bars' animations end and draws the screen once, as a device does before anyone can
     * press a menu item (the bars size themselves on their first drawing).
     */
    static void drawFrame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks entries of a filter screen's list preference as a person does: a tap on the
     * preference opens its dialog, a tap on each entry, then OK (a single-choice list closes on
     * the tap).
     */
    static void pick(PreferenceActivity screen, String key, String... entries) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        for (String entry : entries) {
            for (int i = 0; i < choices.getCount(); i++) {
                if (entry.equals(choices.getItemAtPosition(i).toString())) {
                    choices.performItemClick(null, i, i);
                }
            }
        }
        if (dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down on a view, as the sort buttons' touch listeners get it. */
    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }
}
