package com.dralatix.averoandroid.rightnow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RightNowItem;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.ui.groups.GroupRightNowFragment;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.squareup.otto.Bus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The Right Now tests' own stand-in data (business 101 with the revenue centres Dining Room and
 * Bar, and 102) and the steps they share: sign in, wait for the pages, find texts.
 */
final class RightNowRun {

    static final String SUMMARY = "mobilebackend/realTimeSummary2Srv";
    static final String LABOR = "mobilebackend/laborSummary";
    static final String EMP_POPUP = "mobilebackend/realTimeEmpPopup";
    static final String OVERTIME = "mobilebackend/laborOvertime";

    /**
     * Gross sales: closed 300 + 100, open 200 (net 280 + 90, 190); checks 6 + 4 + 3, covers
     * 10 + 5 + 6. Open per employee: Ann 150, Bob 50. Items: Entrees (Salmon 120, Burger 15),
     * Drinks (Lager 30).
     */
    static final String SUMMARY_101 = """
            {"response":"Success","data":{"rt_hour_data":{"sales":[
             {"time":"11:00 AM","display_order":"1","rvc":"Dining Room","open_flag":"0","gross":"300","net":"280","chks":"6","cvrs":"10"},
             {"time":"11:00 AM","display_order":"1","rvc":"Bar","open_flag":"0","gross":"100","net":"90","chks":"4","cvrs":"5"},
             {"time":"12:00 PM","display_order":"2","rvc":"Dining Room","open_flag":"1","gross":"200","net":"190","chks":"3","cvrs":"6"}],
             "labor":[
             {"time":"11:00 AM","display_order":"1","rvc":"FOH","reg_pay":"30","reg_emp_cnt":"2"},
             {"time":"11:00 AM","display_order":"1","rvc":"BOH","reg_pay":"20","reg_emp_cnt":"1"}]},
             "rt_emp_data":[
             {"emp_id":"E1","emp_name":"Ann","business_id":"101","rvc":"Dining Room","open_flag":"1","gross":"150","net":"140","chks":"2","cvrs":"4"},
             {"emp_id":"E1","emp_name":"Ann","business_id":"101","rvc":"Dining Room","open_flag":"0","gross":"300","net":"280","chks":"6","cvrs":"10"},
             {"emp_id":"E2","emp_name":"Bob","business_id":"101","rvc":"Bar","open_flag":"1","gross":"50","net":"45","chks":"1","cvrs":"2"}],
             "rt_item_data":[
             {"min_cat_num":"10","min_cat_desc":"Entrees","min_cat_data":[
              {"rvc_name":"Dining Room","rvc_data":[
               {"item_num":"101","item_desc":"Salmon","business_id":"101","open_flag":"0","qty":"4","gross":"80","net":"76"},
               {"item_num":"101","item_desc":"Salmon","business_id":"101","open_flag":"1","qty":"2","gross":"40","net":"38"}]},
              {"rvc_name":"Bar","rvc_data":[
               {"item_num":"102","item_desc":"Burger","business_id":"101","open_flag":"0","qty":"1","gross":"15","net":"14"}]}]},
             {"min_cat_num":"20","min_cat_desc":"Drinks","min_cat_data":[
              {"rvc_name":"Bar","rvc_data":[
               {"item_num":"201","item_desc":"Lager","business_id":"101","open_flag":"0","qty":"5","gross":"30","net":"27"}]}]}]}}
            """;

    /** Business 102: one closed hour of 900. */
    static final String SUMMARY_102 = """
            {"response":"Success","data":{"rt_hour_data":{"sales":[
             {"time":"11:00 AM","display_order":"1","rvc":"Dining Room","open_flag":"0","gross":"900","net":"850","chks":"9","cvrs":"12"}]},
             "rt_emp_data":[],"rt_item_data":[]}}
            """;

    /** Server (FOH): 3 clocked in, pay 90; Cook (BOH): 2 clocked in, pay 60; sales 600. */
    static final String LABOR_101 = """
            {"response":"Success","data":[
             {"grp_category_des":"FOH","job_class_desc":"Server","empcnt":"3","avg_empcnt":"2.5","emppay":"90","avg_emppay":"80","gross":"600","net":"560","avg_gross":"500","avg_net":"470"},
             {"grp_category_des":"BOH","job_class_desc":"Cook","empcnt":"2","avg_empcnt":"2","emppay":"60","avg_emppay":"55","gross":"600","net":"560","avg_gross":"500","avg_net":"470"}]}
            """;

    static final String ERROR = "{\"response\":\"Error\",\"result\":\"Server busy\"}";

    private RightNowRun() {
    }

    private static StandInBackend backend;

    /** The stand-in on a data folder (the test's own, or the demo data). */
    static StandInBackend startBackend(Path data) throws IOException {
        backend = AppRunner.startBackend(data);
        return backend;
    }

    /** A data folder with the sign-in users and the Right Now replies above. */
    static Path data(Path dir) throws IOException {
        Files.createDirectories(dir.resolve("login"));
        for (String file : new String[]{"users.json", "login/rightnow.json", "login/demo.json"}) {
            Files.copy(AppRunner.DEMO_DATA.resolve(file), dir.resolve(file));
        }
        AppRunner.writeJson(dir, SUMMARY, SUMMARY_101);
        AppRunner.writeJson(dir, SUMMARY + "/businessId=102", SUMMARY_102);
        AppRunner.writeJson(dir, LABOR, LABOR_101);
        return dir;
    }

    /** Static state of earlier tests in this JVM: the bus with their screens, flags, data. */
    static void reset() throws Exception {
        Field bus = BusProvider.class.getDeclaredField("bus");
        bus.setAccessible(true);
        bus.set(null, new Bus());
        RightNowActivity.isBussinessFilterSelected = false;
        RightNowActivity.isGrphBarCliked = false;
        GroupRightNowFragment.isGroupRightNowIsClicked = false;
        AveroApplication.rightNowItem = new RightNowItem();
    }

    /** Signs in through the login screen and starts the screen the app opens, with its controller. */
    static ActivityController<RightNowActivity> start(String user) {
        AppRunner.typeAndLogin(AppRunner.loginScreen(), user, user + "123");
        Intent intent = AppRunner.nextIntent();
        // As AppRunner.open: replies wait for the first frame, which creates the options menu.
        backend.holdReplies();
        try {
            return Robolectric.buildActivity(RightNowActivity.class, intent).setup();
        } finally {
            backend.releaseReplies();
        }
    }

    /** As start, then waits for the pages built from the data. */
    static ActivityController<RightNowActivity> signIn(String user) {
        ActivityController<RightNowActivity> controller = start(user);
        waitForPages(controller.get());
        return controller;
    }

    static void waitForPages(RightNowActivity activity) {
        AppRunner.waitUntil("the Right Now pages", () -> activity.findViewById(R.id.ll_main_container).getVisibility() == View.VISIBLE
                && page(activity, 3) != null && page(activity, 3).getView() != null);
    }

    /** The fragment of a pager position (pages are kept alive). */
    static Fragment page(RightNowActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().endsWith(":" + position)) {
                return fragment;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every visible text under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Requests so far whose line starts with "GET /" + path. */
    static long count(StandInBackend backend, String path) {
        return backend.requests().stream().filter(r -> r.startsWith("GET /" + path + "?")).count();
    }

    /** Waits for the app to start the next screen and starts it. */
    static Activity next() {
        return AppRunner.open(AppRunner.nextIntent());
    }
}
