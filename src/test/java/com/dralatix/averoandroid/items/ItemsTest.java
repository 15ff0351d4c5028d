package com.dralatix.averoandroid.items;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.items.ItemsActivity;
import com.dralatix.averoandroid.ui.items.ItemsBarGraphFragment;
import com.dralatix.averoandroid.ui.items.ItemsMinorDetailFragment;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInBackend backend;
    private Path data;

    @Before
    public void setUp() throws Exception {
        data = folder.getRoot().toPath();
        Files.createDirectories(data.resolve("login"));
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), data.resolve("users.json"), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(AppRunner.DEMO_DATA.resolve("login/items.json"), data.resolve("login/items.json"));
        String items = "{\"mp\":\"Lunch\",\"rvc\":\"Bar\",\"dG\":\"%s\",\"wG\":\"1\",\"mG\":\"1\",\"yG\":\"1\",\"dP\":\"0\",\"wP\":\"0\",\"mP\":\"0\",\"yP\":\"0\"}";
        AppRunner.writeJson(data, "mobilebackend/v2/api/itemCategorySrv", "{\"response\":\"Success\",\"data\":["
                + "{\"id\":\"1\",\"name\":\"Food\",\"minorCategories\":[{\"id\":\"11\",\"name\":\"Appetizers\",\"categoryItems\":[" + String.format(items, "300") + "]},"
                + "{\"id\":\"12\",\"name\":\"Entrees\",\"categoryItems\":[" + String.format(items, "500") + "]}]},"
                + "{\"id\":\"2\",\"name\":\"Beverage\",\"minorCategories\":[{\"id\":\"21\",\"name\":\"Beer\",\"categoryItems\":[" + String.format(items, "200") + "]}]}]}");
        AppRunner.writeJson(data, "mobilebackend/v3/api/itemSalesSrv3", "{\"response\":\"Success\",\"data\":["
                + "{\"itemNum\":\"7\",\"desc\":\"Calamari\",\"qty\":\"10\",\"gross\":\"120\",\"promos\":\"0\",\"checks\":\"8\",\"covers\":\"20\",\"itemcost\":\"3\"},"
                + "{\"itemNum\":\"8\",\"desc\":\"Wings\",\"qty\":\"5\",\"gross\":\"50\",\"promos\":\"0\",\"checks\":\"5\",\"covers\":\"10\",\"itemcost\":\"2\"}]}");
        backend = AppRunner.startBackend(data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void categoriesPieOpensMinorCategoriesThenTheirItems() {
        ItemsActivity items = (ItemsActivity) AppRunner.signIn("items", "items123");
        ViewGroup graph = items.findViewById(R.id.rl_graph_container);
        AppRunner.waitUntil("the pie", () -> graph != null && graph.getChildCount() > 1 && graph.getWidth() > 0);
        GraphicalView pie = null;
        for (int i = 0; i < graph.getChildCount(); i++) {
            if (graph.getChildAt(i) instanceof GraphicalView) {
                pie = (GraphicalView) graph.getChildAt(i);
            }
        }
        tap(pie, pie.getWidth() / 2 + 5, pie.getHeight() / 2 - 20);
        AppRunner.waitUntil("the minor categories", () -> items.getSupportFragmentManager().findFragmentByTag(ItemsBarGraphFragment.class.getName()) != null);
        ListView bars = items.findViewById(R.id.lv_graph_list);
        AppRunner.waitUntil("the bars", () -> bars.getChildCount() == 2);
        // largest first
        assertEquals("Entrees", ((TextView) bars.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Appetizers", ((TextView) bars.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        bars.getChildAt(0).findViewById(R.id.cv_blue_horizontal_bar_view).performClick();
        AppRunner.waitUntil("the items", () -> items.getSupportFragmentManager().findFragmentByTag(ItemsMinorDetailFragment.class.getName()) != null
                && items.findViewById(R.id.tv_item_name_val) != null);
        assertTrue(backend.requests().get(backend.requests().size() - 1).contains("\"minorCatId\":\"12\""));
        assertEquals("Calamari", ((TextView) items.findViewById(R.id.tv_item_name_val)).getText().toString());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
