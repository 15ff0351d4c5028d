package com.dralatix.averoandroid.logbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.LogbookData;
import com.dralatix.averoandroid.models.LogbookDatashot;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.dralatix.averoandroid.standin.StandInBackend;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The Logbook tests' own stand-in data. Business 101 has two templates: Daily Log (Events with
 * the user's own entry, Notes long with Sam's entry, Inspection yes/no with Sam's note and the
 * user's YES, Maintenance read-only) and Kitchen Log (Deliveries, served when it is chosen);
 * business 102 has Grill Log. The datashot holds the day (5400 gross, 150 promos, 120 covers over
 * 60 checks) and the same day a week before (4800, 100, 100 covers over 55 checks).
 */
final class LogbookTestData {

    static final String GET = "mobilebackend/v2/api/getLogbookSrv";
    static final String PUT = "mobilebackend/putLogbookSrv";
    static final String DATASHOT = "mobilebackend/logbookDatashotSrv";
    static final String WEATHER = "mobilebackend/weatherSrv";
    static final String NOTIFICATIONS = "mobilebackend/v4/sendNotifList";

    private LogbookTestData() {
    }

    /** Drops what earlier tests left in the app's static logbook, datashot and weather. */
    static void reset() {
        CacheHelper.clearAllCaches();
        AveroApplication.logbook = new LogbookData();
        AveroApplication.logbookDatashot = new LogbookDatashot();
        AveroApplication.weatherInfo = new WeatherInfo();
    }

    /**
     * Signs in through the login screen as the given user and resumes the Logbook it opens (its
     * first frame before any reply, as on a device); waits for the datashot's sales, the error
     * view or the screen's end.
     */
    static ActivityController<LogbookActivity> signIn(StandInBackend backend, String user) {
        AppRunner.introSeen();
        AppRunner.typeAndLogin(AppRunner.loginScreen(), user, user + "123");
        return open(backend, AppRunner.nextIntent());
    }

    static ActivityController<LogbookActivity> open(StandInBackend backend, Intent intent) {
        backend.holdReplies();
        ActivityController<LogbookActivity> controller;
        try {
            controller = Robolectric.buildActivity(LogbookActivity.class, intent).setup();
        } finally {
            backend.releaseReplies();
        }
        AppRunner.waitUntil("the logbook", () -> !AveroApplication.logbookDatashotCache.isEmpty()
                || controller.get().findViewById(R.id.ll_logbook_error_container).getVisibility() == View.VISIBLE
                || controller.get().isFinishing());
        return controller;
    }

    /** The texts of the views that the Logbook built for its fields, top to bottom. */
    static List<String> fields(Activity logbook) {
        List<String> texts = new ArrayList<>();
        collect(logbook.findViewById(R.id.ll_logbook_fields), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof LinearLayout) {
            for (int i = 0; i < ((LinearLayout) view).getChildCount(); i++) {
                collect(((LinearLayout) view).getChildAt(i), texts);
            }
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The day the screens ask for by default (yesterday), as the API writes it. */
    static String day() {
        return AnchorDateHelper.formatDateForApiCall(AnchorDateHelper.calculateDefaultValue());
    }

    /** A yyyyMMdd day a number of days before the default one, as yyyy-MM-dd. */
    static String dashed(int daysBefore) {
        return AnchorDateHelper.formatDateForApiCall(AnchorDateHelper.calculateDefaultValue() - daysBefore * 86400000L)
                .replaceAll("(\\d{4})(\\d\\d)(\\d\\d)", "$1-$2-$3");
    }

    /** A data folder with the logbook user's sign-in (roles 0x400 only) and both businesses' data. */
    static Path folder(Path data) throws IOException {
        Files.createDirectories(data.resolve("login"));
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), data.resolve("users.json"));
        Files.copy(AppRunner.DEMO_DATA.resolve("login/logbook.json"), data.resolve("login/logbook.json"));
        AppRunner.writeJson(data, GET, templates(
                template("1", "Daily Log",
                        field("11", "Events", "N", true, entry("demo", "Logbook Demo", "Wine night", "17:05:00")),
                        field("12", "Notes", "L", true, entry("sam", "Sam Manager", "Ran out of salmon", "14:10:00")),
                        field("13", "Inspection", "Y", true, entry("sam", "Sam Manager", "Inspector came", "10:15:00"),
                                entry("demo", "Logbook Demo", "YES", "10:40:00")),
                        field("14", "Maintenance", "N", false, entry("sam", "Sam Manager", "Cooler serviced", "08:00:00"))),
                template("2", "Kitchen Log")));
        AppRunner.writeJson(data, GET + "/templateId=2", templates(template("2", "Kitchen Log",
                field("21", "Deliveries", "N", true, entry("sam", "Sam Manager", "Produce came late", "07:45:00")))));
        AppRunner.writeJson(data, GET + "/businessId=102", templates(template("3", "Grill Log",
                field("31", "Events", "N", true, entry("demo", "Logbook Demo", "Live music", "18:00:00"))), template("4", "Bar Log")));
        AppRunner.writeJson(data, DATASHOT, datashot());
        AppRunner.writeJson(data, WEATHER, "{\"weather\":[{\"" + dashed(0) + "\":{\"highTemperature\":\"72\",\"lowTemperature\":\"55\","
                + "\"code\":\"CLR\",\"description\":\"Sunny\"}},{\"" + dashed(7) + "\":{\"highTemperature\":\"64\",\"code\":\"FEW\","
                + "\"userEvent\":\"Quiz night\"}}]}");
        AppRunner.writeJson(data, NOTIFICATIONS, "{\"response\":\"Success\",\"data\":{\"unread_notif\":\"2\",\"main_notification_data\":[]}}");
        return data;
    }

    static String templates(String... templates) {
        return "{\"response\":\"Success\",\"data\":[" + String.join(",", templates) + "]}";
    }

    static String template(String id, String name, String... fields) {
        return String.format("{\"id\":\"%s\",\"name\":\"%s\",\"order\":\"%s\",\"fields\":[%s]}", id, name, id, String.join(",", fields));
    }

    /** A field; its order is its id's last digit. */
    static String field(String id, String name, String type, boolean editable, String... entries) {
        return String.format("{\"id\":\"%s\",\"name\":\"%s\",\"size\":\"1\",\"order\":\"%s\",\"type\":\"%s\",\"edit_flag_number\":\"%s\",\"entries\":[%s]}",
                id, name, id.substring(1), type, editable ? "1" : "0", String.join(",", entries));
    }

    /** An entry written on the default day at the given time. */
    static String entry(String userId, String userName, String text, String time) {
        return String.format("{\"id\":\"%s\",\"uId\":\"%s\",\"uName\":\"%s\",\"text\":\"%s\",\"time\":\"%s %s\"}",
                time.replace(":", ""), userId, userName, text, dashed(0), time);
    }

    static String datashot() {
        return "{\"response\":\"Success\",\"data\":[" + item("Selected day", dashed(0), 120, 60, 5400, 150, 3, "0.253") + ","
                + item("Same day last week", dashed(7), 100, 55, 4800, 100, 5, "0.271") + "]}";
    }

    private static String item(String desc, String day, int covers, int checks, int gross, int promos, int voids, String labor) {
        return String.format("{\"desc\":\"%s\",\"startDay\":\"%s\",\"endDay\":\"%s\",\"rvc\":\"All\",\"mp\":\"Dinner\",\"covers\":\"%d\","
                + "\"checks\":\"%d\",\"gross\":\"%d\",\"promos\":\"%d\",\"voidQty\":\"%d\",\"laborPercent \":\"%s\"}",
                desc, day, day, covers, checks, gross, promos, voids, labor);
    }

    static void error(Path data, String path, String result) throws IOException {
        AppRunner.writeJson(data, path, "{\"response\":\"Error\",\"result\":\"" + result + "\"}");
    }
}
