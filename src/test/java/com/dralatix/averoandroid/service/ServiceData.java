package com.dralatix.averoandroid.service;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.ui.service.ServiceActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The Service tests' own stand-in data and the steps they share. Three servers of business 101,
 * each with one day's figures (the week's are three times the amounts over twice the covers):
 * Ann (Server, Lunch in the Dining Room) 400 net over 10 covers, Cy (Server) 500 over 25 and Ben
 * (Bartender, Bar) 300 over 20; business 102 has Dee alone.
 */
final class ServiceData {

    static final String SERVICE = "mobilebackend/v2/api/serviceSrv";
    static final String PAGE_1 = "mobilebackend/v2/api/servicePopupSrv";
    static final String PAGE_3 = "mobilebackend/serverSrv";

    private ServiceData() {
    }

    /** The day the screens ask for by default (yesterday), as the API writes it. */
    static String day() {
        return AnchorDateHelper.formatDateForApiCall(AnchorDateHelper.calculateDefaultValue());
    }

    /** A data folder with the service user's sign-in and the servers of both businesses. */
    static Path folder(Path data) throws IOException {
        Files.createDirectories(data.resolve("login"));
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), data.resolve("users.json"));
        Files.copy(AppRunner.DEMO_DATA.resolve("login/service.json"), data.resolve("login/service.json"));
        AppRunner.writeJson(data, SERVICE, servers(
                server("5001", "Ann", "1", "Server", "Lunch", "Dining Room", 400, 300, 80, 10, 5, 60, 300),
                server("5002", "Ben", "2", "Bartender", "Dinner", "Bar", 300, 100, 200, 20, 10, 30, 200),
                server("5003", "Cy", "1", "Server", "Dinner", "Dining Room", 500, 350, 150, 25, 8, 100, 400)));
        AppRunner.writeJson(data, SERVICE + "/businessId=102",
                servers(server("5201", "Dee", "3", "Server", "Dinner", "Dining Room", 600, 400, 200, 20, 10, 90, 500)));
        return data;
    }

    static String servers(String... servers) {
        return "{\"response\":\"Success\",\"data\":[" + String.join(",", servers) + "]}";
    }

    /** One server with one meal period; gross is net plus 20 (food plus 10, beverage plus 5, other the rest). */
    static String server(String id, String name, String classId, String className, String mp, String rvc,
                         int net, int food, int bev, int covers, int checks, int tips, int minutes) {
        return String.format("{\"employeeID\":\"%s\",\"empName\":\"%s\",\"classID\":\"%s\",\"classDescription\":\"%s\","
                        + "\"dD\":\"1\",\"wD\":\"3\",\"items\":[{\"mp\":\"%s\",\"rvc\":\"%s\",%s,%s}]}",
                id, name, classId, className, mp, rvc,
                figures("d", net, food, bev, covers, checks, tips, minutes),
                figures("w", 3 * net, 3 * food, 3 * bev, 2 * covers, 2 * checks, 3 * tips, 2 * minutes));
    }

    private static String figures(String p, int net, int food, int bev, int covers, int checks, int tips, int minutes) {
        return String.format("\"%1$sN\":\"%2$d\",\"%1$sG\":\"%3$d\",\"%1$sFN\":\"%4$d\",\"%1$sFG\":\"%5$d\",\"%1$sBN\":\"%6$d\","
                        + "\"%1$sBG\":\"%7$d\",\"%1$sON\":\"%12$d\",\"%1$sOG\":\"%13$d\",\"%1$sCovers\":\"%8$d\","
                        + "\"%1$sChecks\":\"%9$d\",\"%1$sTips\":\"%10$d\",\"%1$sTS\":\"%2$d\",\"%1$sM\":\"%11$d\"",
                p, net, net + 20, food, food + 10, bev, bev + 5, covers, checks, tips, minutes, net - food - bev, net - food - bev + 5);
    }

    static void error(Path data, String path, String result) throws IOException {
        AppRunner.writeJson(data, path, "{\"response\":\"Error\",\"result\":\"" + result + "\"}");
    }

    /**
     * Signs in as the service user through the login screen and resumes the screen it opens, with
     * the caches of earlier tests cleared; waits for the list to be drawn.
     */
    static ActivityController<ServiceActivity> signIn() {
        CacheHelper.clearAllCaches();
        AppRunner.introSeen();
        AppRunner.typeAndLogin(AppRunner.loginScreen(), "service", "service123");
        ActivityController<ServiceActivity> controller =
                Robolectric.buildActivity(ServiceActivity.class, AppRunner.nextIntent()).setup();
        ServiceActivity activity = controller.get();
        AppRunner.waitUntil("the service list", () -> activity.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
        return controller;
    }

    /** The texts of one cell of each row of a table column, top to bottom. */
    static List<String> column(View root, int listId, int cellId) {
        LinearLayout list = root.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), cellId));
        }
        return texts;
    }

    static List<String> column(Activity activity, int listId, int cellId) {
        return column(activity.getWindow().getDecorView(), listId, cellId);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
