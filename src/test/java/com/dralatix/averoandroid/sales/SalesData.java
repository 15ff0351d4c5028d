package com.dralatix.averoandroid.sales;

import com.dralatix.averoandroid.AppRunner;
import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.models.NotificationListData;
import com.dralatix.averoandroid.models.Sales;
import com.dralatix.averoandroid.models.Weather;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.dralatix.averoandroid.tools.PreferenceHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The small stand-in data the Sales and Notification tests sign in with: user "sales" gets the
 * demo reply of two businesses (101 Demo Bistro, 102 Demo Grill) with notifications, but only the
 * Sales role. Sales of the anchor day (yesterday): Lunch/Dining Room 100 food + 50 beverage + 10
 * other (10 food promo, net 150, 10 covers, 5 checks) and Dinner/Bar 200 + 100 + 40 (net 340, 20
 * covers, 8 checks): gross 500, net 490; week to date five times that. The same day last year:
 * gross 400, net 390, 25 covers. Business 102 (in EUR, 1 EUR = 2 USD) has twice the amounts.
 */
public final class SalesData {

    public static final String SALES = "mobilebackend/v4/api/salesSrv4";
    public static final String WEATHER = "mobilebackend/weatherSrv";

    private SalesData() {
    }

    /** Writes users, the login reply, sales and weather into a test's data folder. */
    public static Path write(Path data) throws IOException {
        Files.createDirectories(data.resolve("login"));
        Files.copy(AppRunner.DEMO_DATA.resolve("users.json"), data.resolve("users.json"));
        String reply = new String(Files.readAllBytes(AppRunner.DEMO_DATA.resolve("login/demo.json")), "UTF-8");
        reply = reply.replace("\"roles\": 4095", "\"roles\": 4").replace("\"currency_exchange\": [",
                "\"currency_exchange\": [{\"CURR_NAME\":\"EUR\",\"CURR_PER_USD\":\"0.5\",\"USD_PER_CURR\":\"2.0\"},");
        int grill = reply.lastIndexOf("\"currency\": \"USD\"");
        reply = reply.substring(0, grill) + "\"currency\": \"EUR\"" + reply.substring(grill + "\"currency\": \"USD\"".length());
        Files.write(data.resolve("login/sales.json"), reply.getBytes("UTF-8"));
        AppRunner.writeJson(data, SALES, sales(1));
        AppRunner.writeJson(data, SALES + "/businessId=102", sales(2));
        AppRunner.writeJson(data, WEATHER, weather());
        return data;
    }

    /**
     * Seven days newest first, as the backend sends them: the anchor day and the five weeks
     * before it, then the same weekday last year. Each week back sells 20 less at lunch.
     */
    static String sales(int times) {
        StringBuilder days = new StringBuilder();
        int[] back = {1, 8, 15, 22, 29, 36};
        for (int week = 0; week < back.length; week++) {
            days.append(day(back[week], row("Lunch", "Dining Room", 10, 5, (100 - 20 * week) * times, 50 * times, 10 * times, 10 * times)
                    + "," + row("Dinner", "Bar", 20, 8, 200 * times, 100 * times, 40 * times, 0))).append(",");
        }
        days.append(day(365, row("Lunch", "Dining Room", 8, 4, 80 * times, 40 * times, 0, 10 * times)
                + "," + row("Dinner", "Bar", 17, 7, 160 * times, 80 * times, 40 * times, 0)));
        return "{\"response\":\"Success\",\"data\":[" + days + "]}";
    }

    private static String day(int daysBack, String sales) {
        String budget = row("Lunch", "Dining Room", 9, 4, 90, 45, 10, 0) + "," + row("Dinner", "Bar", 18, 8, 180, 90, 35, 0);
        return "{\"date\":\"${today-" + daysBack + ":yyyy-MM-dd}\",\"sales\":[" + sales + "],\"budget\":[" + budget + "]}";
    }

    private static String row(String mp, String rvc, int covers, int checks, int food, int beverage, int other, int foodPromo) {
        return "{\"mp\":\"" + mp + "\",\"rvc\":\"" + rvc + "\",\"dCovers\":\"" + covers + "\",\"dChecks\":\"" + checks
                + "\",\"dF\":\"" + food + "\",\"dB\":\"" + beverage + "\",\"dO\":\"" + other + "\",\"dFP\":\"" + foodPromo
                + "\",\"dNA\":\"" + (food + beverage + other - foodPromo) + "\",\"wF\":\"" + 5 * food + "\",\"wB\":\"" + 5 * beverage
                + "\",\"wO\":\"" + 5 * other + "\",\"wFP\":\"" + 5 * foodPromo + "\",\"wNA\":\"" + 5 * (food + beverage + other - foodPromo) + "\"}";
    }

    /** Seven days oldest first, one week apart, ending on the anchor day (high 68, a holiday). */
    static String weather() {
        StringBuilder days = new StringBuilder();
        for (int week = 6; week >= 0; week--) {
            days.append("{\"${today-").append(1 + 7 * week).append(":yyyy-MM-dd}\":{\"highTemperature\":\"").append(68 - week)
                    .append("\",\"lowTemperature\":\"").append(50 - week).append("\",\"code\":\"CLR\",\"description\":\"Clear\"")
                    .append(week == 0 ? ",\"holiday\":\"Food Festival\"" : "").append("}}").append(week > 0 ? "," : "");
        }
        return "{\"response\":\"Success\",\"weather\":[" + days + "]}";
    }

    /** Forgets what an earlier test in this JVM left in the app's static state. */
    public static void resetAppState() throws Exception {
        Field instance = PreferenceHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AveroApplication.sales = new Sales();
        AveroApplication.salesCache.clear();
        AveroApplication.weather = new Weather();
        AveroApplication.weatherCache.clear();
        AveroApplication.weatherInfo = new WeatherInfo();
        AveroApplication.notificationDataList = new NotificationListData();
    }
}
