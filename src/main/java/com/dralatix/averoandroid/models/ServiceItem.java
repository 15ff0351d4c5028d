/*
 * Totals one employee's sales figures from a list of Item records over the reporting period chosen
 * in the default shared preferences, then derives per-check, per-cover and per-day averages.
 * getFields is the entry point: it maps three preference texts to string resource ids, zeroes the
 * earlier results, sums the chosen period's numeric strings from every item, and then runs the
 * private calculate methods, which read those sums. The item list and the day-count strings must
 * be set before getFields runs, because the per-day figures divide by the count for the selected
 * range. Most getters return what the last getFields call stored, but getAvgDailyGrossSales,
 * getAvgDailyGrossNet, getTotalAvgFoodBeverageOther and getDaysWorked recompute from the stored
 * state on each call.
 */
package com.dralatix.averoandroid.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.AnchorDateHelper;

import java.util.ArrayList;
import java.util.List;

public class ServiceItem {

    /**
     * Source rows for the totals. Each Item gives its per-period figures as strings, and a null
     * figure is skipped rather than counted as zero.
     */
    private List<Item> itemList = new ArrayList<>();
    private String classDescription;
    private String classID;
    private String employeeID;
    private String employeeName;

    /**
     * Copies of the food, beverage and other totals, taken right after the summing loop in
     * getFields.
     */
    private float totalFoodsForPeers;
    private float totalOtherForPeers;
    private float totalBeverageForPeers;
    /**
     * Held as ints, but each item's text is parsed as a double before it is added, so any fraction
     * is cut off at each step of the running sum.
     */
    private int totalCovers;
    private int totalChecks;
    private float grossSales;
    private float grossNet;
    private float totalTips;
    private float totalTippedSales;
    private float totalMinutes;

    private float totalFood;
    private float totalBeverage;
    private float totalOther;


    private float avgTotalFood;
    private float avgTotalBeverage;
    private float avgTotalOther;
    private float avgTblTurnTime;
    private float totalFoodBeverageOther;
    private float avgTipPerServiceCharge;

    private float avgCoversPerDay;
    private float avgChecksPerDay;
    private float avgDailyGrossSales;
    private float avgDailyGrossNet;

    /**
     * The day count for the selected range, copied from one of the four strings below by
     * getDaysWorked. The covers-per-day and checks-per-day averages divide by it.
     */
    private String daysWorked;

    /**
     * Day counts for each period, supplied as text from outside this class. They are parsed as
     * numbers only after a null or exact "0" check, so text such as "0.0" passes that check and is
     * divided by.
     */
    private String yearlyDays;
    private String dailyDays;
    private String weeklyDays;
    private String monthlyDays;

    /**
     * These hold string resource ids such as R.string.daily, not the displayed text, so they can
     * serve directly as switch case labels. Each keeps its earlier value when the preference text
     * matches none of its options.
     */
    private int selectedDateRange;
    private int selectedChecksCovers;
    private int selectedGrossNet;

    public List<Item> getItemList() {
        return itemList;
    }

    /**
     * Stores the list it is given, and getItemList returns that same list, so a caller's later
     * changes to it show up in the next getFields call.
     */
    public void setItemList(ArrayList<Item> itemList) {
        this.itemList = itemList;
    }

    public String getClassDescription() {
        return classDescription;
    }

    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Must be called again after any change to the items, the day counts or the preferences,
     * because the stored totals are not updated on their own. Each of the three preference keys
     * needs a non-null value, since every setter calls equals on it. Any item text that is not a
     * number stops the method with a NumberFormatException partway through the sums.
     */
    public void getFields(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The selections must be set before the loop, because the loop and every later calculation
        // switch on them.
        setDateRangeValue(sharedPref.getString("chooseDateRange", null), context);
        setSelectedChecksCovers(sharedPref.getString("chooseChecksOrCovers", null), context);
        setSelectedGrossNet(sharedPref.getString("chooseGrossOrNet", null), context);

        // Clears the totals and per-day averages so repeated calls don't accumulate. The daily
        // gross/net averages are not cleared here.
        resetFields();

        // For each item only one period's fields are read. Covers, checks, gross, net, tips,
        // tipped sales and minutes are always added. The inner switch picks the net or the gross
        // version of food, beverage and other, and if neither matched, those three totals stay
        // zero.
        for (Item item: itemList) {
            switch (selectedDateRange) {
                case R.string.daily:
                    // The compound assignment narrows back to int after each addition. For
                    // example, 3 plus a parsed 2.5 stores 5, not 5.5.
                    if (item.getDailyCovers()!=null) totalCovers += Double.parseDouble(item.getDailyCovers());
                    if (item.getDailyChecks()!=null) totalChecks += Double.parseDouble(item.getDailyChecks());
                    if (item.getDailyGross()!=null) grossSales += Float.parseFloat(item.getDailyGross());
                    if (item.getDailyNet()!=null) grossNet += Float.parseFloat(item.getDailyNet());
                    if (item.getDailyTips()!=null) totalTips += Float.parseFloat(item.getDailyTips());
                    if (item.getDailyTippedSales()!=null) totalTippedSales += Float.parseFloat(item.getDailyTippedSales());
                    if (item.getDailyMinutes()!=null) totalMinutes += Float.parseFloat(item.getDailyMinutes());
                    switch (selectedGrossNet) {
                        case R.string.net:
                            if (item.getDailyFoodNet()!=null) totalFood += Float.parseFloat(item.getDailyFoodNet());
                            if (item.getDailyBeverageNet()!=null) totalBeverage += Float.parseFloat(item.getDailyBeverageNet());
                            if (item.getDailyOtherNet()!=null) totalOther += Float.parseFloat(item.getDailyOtherNet());
                            break;
                        case R.string.gross:
                            if (item.getDailyFoodGross()!=null) totalFood += Float.parseFloat(item.getDailyFoodGross());
                            if (item.getDailyBeverageGross()!=null) totalBeverage += Float.parseFloat(item.getDailyBeverageGross());
                            if (item.getDailyOtherGross()!=null) totalOther += Float.parseFloat(item.getDailyOtherGross());
                            break;
                    } break;
                case R.string.week_to_date:
                    if (item.getWeeklyCovers()!=null) totalCovers += Double.parseDouble(item.getWeeklyCovers());
                    if (item.getWeeklyChecks()!=null) totalChecks += Double.parseDouble(item.getWeeklyChecks());
                    if (item.getWeeklyGross()!=null) grossSales += Float.parseFloat(item.getWeeklyGross());
                    if (item.getWeeklyNet()!=null) grossNet += Float.parseFloat(item.getWeeklyNet());
                    if (item.getWeeklyTips()!=null) totalTips += Float.parseFloat(item.getWeeklyTips());
                    if (item.getWeeklyTippedSales()!=null) totalTippedSales += Float.parseFloat(item.getWeeklyTippedSales());
                    if (item.getWeeklyMinutes()!=null) totalMinutes += Float.parseFloat(item.getWeeklyMinutes());
                    switch (selectedGrossNet) {
                        case R.string.net:
                            if (item.getWeeklyFoodNet()!=null) totalFood += Float.parseFloat(item.getWeeklyFoodNet());
                            if (item.getWeeklyBeverageNet()!=null) totalBeverage += Float.parseFloat(item.getWeeklyBeverageNet());
                            if (item.getWeeklyOtherNet()!=null) totalOther += Float.parseFloat(item.getWeeklyOtherNet());
                            break;
                        case R.string.gross:
                            if (item.getWeeklyFoodGross()!=null) totalFood += Float.parseFloat(item.getWeeklyFoodGross());
                            if (item.getWeeklyBeverageGross()!=null) totalBeverage += Float.parseFloat(item.getWeeklyBeverageGross());
                            if (item.getWeeklyOtherGross()!=null) totalOther += Float.parseFloat(item.getWeeklyOtherGross());
                            break;
                    } break;
                case R.string.month_to_date:
                    if (item.getMonthlyCovers()!=null) totalCovers += Double.parseDouble(item.getMonthlyCovers());
                    if (item.getMonthlyChecks()!=null) totalChecks += Double.parseDouble(item.getMonthlyChecks());
                    if (item.getMonthlyGross()!=null) grossSales += Float.parseFloat(item.getMonthlyGross());
                    if (item.getMonthlyNet()!=null) grossNet += Float.parseFloat(item.getMonthlyNet());
                    if (item.getMonthlyTips()!=null) totalTips += Float.parseFloat(item.getMonthlyTips());
                    if (item.getMonthlyTippedSales()!=null) totalTippedSales += Float.parseFloat(item.getMonthlyTippedSales());
                    if (item.getMonthlyMinutes()!=null) totalMinutes += Float.parseFloat(item.getMonthlyMinutes());
                    switch (selectedGrossNet) {
                        case R.string.net:
                            if (item.getMonthlyFoodNet()!=null) totalFood += Float.parseFloat(item.getMonthlyFoodNet());
                            if (item.getMonthlyBeverageNet()!=null) totalBeverage += Float.parseFloat(item.getMonthlyBeverageNet());
                            if (item.getMonthlyOtherNet()!=null) totalOther += Float.parseFloat(item.getMonthlyOtherNet());
                            break;
                        case R.string.gross:
                            if (item.getMonthlyFoodGross()!=null) totalFood += Float.parseFloat(item.getMonthlyFoodGross());
                            if (item.getMonthlyBeverageGross()!=null) totalBeverage += Float.parseFloat(item.getMonthlyBeverageGross());
                            if (item.getMonthlyOtherGross()!=null) totalOther += Float.parseFloat(item.getMonthlyOtherGross());
                            break;
                    } break;
                case R.string.year_to_date:
                    if (item.getYearlyCovers()!=null) totalCovers += Double.parseDouble(item.getYearlyCovers());
                    if (item.getYearlyChecks()!=null) totalChecks += Double.parseDouble(item.getYearlyChecks());
                    if (item.getYearlyGross()!=null) grossSales += Float.parseFloat(item.getYearlyGross());
                    if (item.getYearlyNet()!=null) grossNet += Float.parseFloat(item.getYearlyNet());
                    if (item.getYearlyTips()!=null) totalTips += Float.parseFloat(item.getYearlyTips());
                    if (item.getYearlyTippedSales()!=null) totalTippedSales += Float.parseFloat(item.getYearlyTippedSales());
                    if (item.getYearlyMinutes()!=null) totalMinutes += Float.parseFloat(item.getYearlyMinutes());
                    switch (selectedGrossNet) {
                        case R.string.net:
                            if (item.getYearlyFoodNet()!=null) totalFood += Float.parseFloat(item.getYearlyFoodNet());
                            if (item.getYearlyBeverageNet()!=null) totalBeverage += Float.parseFloat(item.getYearlyBeverageNet());
                            if (item.getYearlyOtherNet()!=null) totalOther += Float.parseFloat(item.getYearlyOtherNet());
                            break;
                        case R.string.gross:
                            if (item.getYearlyFoodGross()!=null) totalFood += Float.parseFloat(item.getYearlyFoodGross());
                            if (item.getYearlyBeverageGross()!=null) totalBeverage += Float.parseFloat(item.getYearlyBeverageGross());
                            if (item.getYearlyOtherGross()!=null) totalOther += Float.parseFloat(item.getYearlyOtherGross());
                            break;
                    } break;
            }
        }

        // Copied before any average is computed, so these hold the plain period sums whatever
        // checks-or-covers choice is active.
        totalFoodsForPeers = totalFood;
        totalBeverageForPeers = totalBeverage;
        totalOtherForPeers = totalOther;

        // Called here for its side effect of setting daysWorked, which the covers-per-day and
        // checks-per-day calculations below read, so it must stay ahead of them.
        getDaysWorked();
        calculateAvgTotalFood();
        calculateAvgTotalBeverage();
        calculateAvgTotalOther();
        calculateAvgTblTurnTime();
        calculateTotalFoodBeverageOther();
        calculateAvgCoversPerDay();
        calculateAvgChecksPerDay();
        calculateAvgTipPerServiceCharge();
    }

    /**
     * Leaves the selections, the day counts, daysWorked and the two daily gross averages as they
     * were.
     */
    private void resetFields(){
        totalFoodsForPeers = 0;
        totalBeverageForPeers = 0;
        totalOtherForPeers = 0;
        totalCovers = 0;
        totalChecks = 0;
        grossSales = 0;
        grossNet = 0;
        totalTips = 0;
        totalTippedSales = 0;
        totalMinutes = 0;
        totalFood = 0;
        totalBeverage = 0;
        totalOther = 0;
        avgTblTurnTime = 0;
        totalFoodBeverageOther = 0;
        avgTipPerServiceCharge = 0;
        avgTotalFood = 0;
        avgTotalBeverage = 0;
        avgTotalOther = 0;
        avgCoversPerDay = 0;
        avgChecksPerDay = 0;
    }

    public float getTotalFood() { return totalFood; }

    /**
     * Divides by checks or by covers, depending on the selection, and the int divisor is promoted
     * to float. With a zero divisor or an unmatched selection, the reset value 0 remains. For
     * example, 500 food over 20 covers gives 25.
     */
    private void calculateAvgTotalFood() {
        switch (selectedChecksCovers) {
            case R.string.checks:
                if (totalChecks != 0) avgTotalFood = totalFood / totalChecks;
                break;
            case R.string.covers:
                if (totalCovers != 0) avgTotalFood = totalFood / totalCovers;
                break;
        }
    }

    public float getAvgTotalFood() { return avgTotalFood; }

    public float getTotalBeverage() {
        return totalBeverage;
    }

    /**
     * Follows the same rule as the food average. For example, 90 beverage over 12 checks gives
     * 7.5.
     */
    private void calculateAvgTotalBeverage() {
        switch (selectedChecksCovers) {
            case R.string.checks:
                if (totalChecks != 0) avgTotalBeverage = totalBeverage / totalChecks;
                break;
            case R.string.covers:
                if (totalCovers != 0) avgTotalBeverage = totalBeverage / totalCovers;
                break;
        }
    }

    public float getAvgTotalBeverage() {
        return avgTotalBeverage;
    }

    public float getTotalOther() {
        return totalOther;
    }

    public float getTotalOtherForPeers() { return totalOtherForPeers; }

    /**
     * Follows the same rule as the food average, using the other category's total.
     */
    private void calculateAvgTotalOther() {
        switch (selectedChecksCovers) {
            case R.string.checks:
                if (totalChecks != 0) avgTotalOther = totalOther / totalChecks;
                break;
            case R.string.covers:
                if (totalCovers != 0) avgTotalOther = totalOther / totalCovers;
                break;
        }
    }

    public float getAvgTotalOther() {
        return avgTotalOther;
    }

    public float getTotalFoodsForPeers() { return totalFoodsForPeers; }

    public float getTotalBeverageForPeers() { return totalBeverageForPeers; }

    public float getAvgTblTurnTime() {
        return avgTblTurnTime;
    }

    /**
     * Always divides minutes by checks, whatever the checks-or-covers choice is. For example, 600
     * minutes over 12 checks gives 50. With zero checks it stays at the reset value 0.
     */
    private void calculateAvgTblTurnTime() {
        if (totalChecks !=0) avgTblTurnTime = totalMinutes/totalChecks;
    }

    public float getAvgTipPerServiceCharge() {
        return avgTipPerServiceCharge;
    }

    /**
     * Gives tips as a percentage of tipped sales. For example, 45 in tips on 300 in tipped sales
     * gives (45/300)*100 = 15. With zero tipped sales the value stays 0.
     */
    private void calculateAvgTipPerServiceCharge() {
        if (totalTippedSales != 0) avgTipPerServiceCharge = (totalTips/totalTippedSales)*100;
    }

    public float getTotalFoodBeverageOther() {
        return totalFoodBeverageOther;
    }

    /**
     * Depends on the three totals set by the loop, so it must run after the loop.
     */
    private void calculateTotalFoodBeverageOther() {
        totalFoodBeverageOther = (totalFood+totalBeverage+totalOther);
    }

    /**
     * Recomputed on each call from the stored totals and nothing is cached. It returns 0 when the
     * chosen divisor is zero or no selection matched. For example, 1200 combined over 40 checks
     * gives 30.
     */
    public float getTotalAvgFoodBeverageOther() {
        switch (selectedChecksCovers) {
            case R.string.checks:
                if (totalChecks == 0) {
                    return 0;
                }
                else return (totalFood+totalBeverage+totalOther)/totalChecks;
            case R.string.covers:
                if (totalCovers == 0) {
                    return 0;
                }
                else return (totalFood+totalBeverage+totalOther)/totalCovers;
            default:
                return 0;
        }

    }

    public float getAvgCoversPerDay() { return avgCoversPerDay; }

    private void calculateAvgCoversPerDay(){
        // The guard compares text, so only null and the exact string "0" are skipped. When
        // skipped, the field stays zero, as set by resetFields. For example, 30 covers over
        // "4" days gives 7.5.
        if (daysWorked != null && !daysWorked.equals("0")) avgCoversPerDay = (float) ((float)totalCovers / Double.parseDouble(daysWorked));
    }

    public float getAvgChecksPerDay() { return avgChecksPerDay; }

    /**
     * Same guard and parse as the covers average. For example, 18 checks over "4" days gives 4.5.
     */
    private void calculateAvgChecksPerDay(){
        if (daysWorked != null && !daysWorked.equals("0")) avgChecksPerDay = (float) ((float)totalChecks / Double.parseDouble(daysWorked));
    }

    public float getGrossSales() { return grossSales; }

    public float getGrossNet() { return grossNet; }

    /**
     * Recomputed on each call from the day count of the selected range, not from daysWorked. When
     * that count is null or "0", it returns 0. For
     * example, 1000 gross over "5" days gives 200.
     */
    public float getAvgDailyGrossSales(){
        // Cleared first so that a zero or missing count, or an unmatched range, returns 0 and not
        // a value left over from an earlier call.
        avgDailyGrossSales = 0;
        switch (selectedDateRange){
            case R.string.daily:
                if (dailyDays != null && !dailyDays.equals("0")) avgDailyGrossSales = grossSales / Float.parseFloat(dailyDays);
                break;
            case R.string.week_to_date:
                if (weeklyDays != null && !weeklyDays.equals("0")) avgDailyGrossSales = grossSales / Float.parseFloat(weeklyDays);
                break;
            case R.string.month_to_date:
                if (monthlyDays != null && !monthlyDays.equals("0")) avgDailyGrossSales = grossSales / Float.parseFloat(monthlyDays);
                break;
            case R.string.year_to_date:
                if (yearlyDays != null && !yearlyDays.equals("0")) avgDailyGrossSales = grossSales / Float.parseFloat(yearlyDays);
                break;
        }
        return avgDailyGrossSales;
    }

    /**
     * Mirrors getAvgDailyGrossSales, but divides the net total by the selected range's day count,
     * and returns 0 under the same conditions.
     */
    public float getAvgDailyGrossNet(){
        avgDailyGrossNet = 0;
        switch (selectedDateRange){
            case R.string.daily:
                if (dailyDays != null && !dailyDays.equals("0")) avgDailyGrossNet = grossNet / Float.parseFloat(dailyDays);
                break;
            case R.string.week_to_date:
                if (weeklyDays != null && !weeklyDays.equals("0")) avgDailyGrossNet = grossNet / Float.parseFloat(weeklyDays);
                break;
            case R.string.month_to_date:
                if (monthlyDays != null && !monthlyDays.equals("0")) avgDailyGrossNet = grossNet / Float.parseFloat(monthlyDays);
                break;
            case R.string.year_to_date:
                if (yearlyDays != null && !yearlyDays.equals("0")) avgDailyGrossNet = grossNet / Float.parseFloat(yearlyDays);
                break;
        }
        return avgDailyGrossNet;
    }

    /**
     * Reads the stored start and end dates, using AnchorDateHelper's default value when a date is
     * missing, and formats both for the API. The preference text decides the range only when the
     * two formatted dates are equal. Otherwise the range is forced to daily, whatever was chosen.
     */
    private void setDateRangeValue(String dateRange, Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Long startDate = sharedPref.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
        Long endDate = sharedPref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
        String startDateForApi = AnchorDateHelper.formatDateForApiCall(startDate);
        String endDateForApi = AnchorDateHelper.formatDateForApiCall(endDate);
        // The formatted strings are compared, not the raw longs, so two different timestamps that
        // format to the same text count as equal. A null dateRange throws only in this branch.
        if (startDateForApi.equals(endDateForApi)) {
            if (dateRange.equals(context.getString(R.string.daily))) {
                selectedDateRange = R.string.daily;
            } else if (dateRange.equals(context.getString(R.string.week_to_date))) {
                selectedDateRange = R.string.week_to_date;
            } else if (dateRange.equals(context.getString(R.string.month_to_date))) {
                selectedDateRange = R.string.month_to_date;
            } else if (dateRange.equals(context.getString(R.string.year_to_date))) {
                selectedDateRange = R.string.year_to_date;
            }
        } else {
            selectedDateRange = R.string.daily;
        }

    }

    /**
     * A text that is neither option leaves the earlier selection in place, and a null text throws
     * a NullPointerException.
     */
    private void setSelectedChecksCovers(String checkOrCover, Context context) {
        if (checkOrCover.equals(context.getString(R.string.checks))) {
            selectedChecksCovers = R.string.checks;
        } else if (checkOrCover.equals(context.getString(R.string.covers))) {
            selectedChecksCovers = R.string.covers;
        }
    }

    /**
     * Uses the same matching rule as setSelectedChecksCovers, applied to the gross or net choice.
     */
    private void setSelectedGrossNet(String grossOrNet, Context context) {
        if (grossOrNet.equals(context.getString(R.string.gross))) {
            selectedGrossNet = R.string.gross;
        } else if (grossOrNet.equals(context.getString(R.string.net))) {
            selectedGrossNet = R.string.net;
        }
    }

    /**
     * Although public and named as a getter, it overwrites daysWorked from the current range
     * before returning it. If no range matched, it returns the earlier value, which is null on a
     * new object.
     */
    public String getDaysWorked() {

        switch (selectedDateRange){
            case R.string.daily:
                daysWorked = dailyDays;
                break;
            case R.string.week_to_date:
                daysWorked = weeklyDays;
                break;
            case R.string.month_to_date:
                daysWorked = monthlyDays;
                break;
            case R.string.year_to_date:
                daysWorked = yearlyDays;
                break;
        }
        return daysWorked;
    }

    public int getTotalCovers() {
        return totalCovers;
    }

    public int getTotalChecks() {
        return totalChecks;
    }

    /**
     * The four day-count setters only store their text, and nothing is recomputed until the next
     * getFields or daily-average call reads it.
     */
    public String getYearlyDays() {
        return yearlyDays;
    }

    public void setYearlyDays(String yearlyDays) {
        this.yearlyDays = yearlyDays;
    }

    public String getDailyDays() {
        return dailyDays;
    }

    public void setDailyDays(String dailyDays) {
        this.dailyDays = dailyDays;
    }

    public String getWeeklyDays() {
        return weeklyDays;
    }

    public void setWeeklyDays(String weeklyDays) {
        this.weeklyDays = weeklyDays;
    }

    public String getMonthlyDays() {
        return monthlyDays;
    }

    public void setMonthlyDays(String monthlyDays) {
        this.monthlyDays = monthlyDays;
    }


}
