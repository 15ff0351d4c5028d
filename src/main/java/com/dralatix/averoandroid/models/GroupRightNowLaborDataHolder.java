/*
 * Holds one business's aggregated labor figures (regular and overtime hours and employee counts,
 * plus labor hours and cost split into foh, boh and other) together with its sales, checks, covers
 * and weather. An instance also acts as a comparator over such holders. The comparator's own type
 * field, set by the one-argument constructor, picks the metric; the type fields of the holders
 * being compared are never read. Every field is filled through setters and otherwise keeps Java's
 * default of zero or null.
 */
package com.dralatix.averoandroid.models;

import com.dralatix.averoandroid.tools.CurrencyHelper;

import java.util.Comparator;

public class GroupRightNowLaborDataHolder implements Comparator<GroupRightNowLaborDataHolder> {


    private String bussinessId;
    private String bussinessTitle;

    private int activeOvtEmpCount;

    public String getWeatherTemp() {
        return weatherTemp;
    }

    public void setWeatherTemp(String weatherTemp) {
        this.weatherTemp = weatherTemp;
    }

    private String weatherTemp;

    public String getImage_code() {
        return image_code;
    }

    public void setImage_code(String image_code) {
        this.image_code = image_code;
    }

    private String image_code;

    public int getActiveOvtEmpCount() {
        return activeOvtEmpCount;
    }

    public void setActiveOvtEmpCount(int activeOvtEmpCount) {
        this.activeOvtEmpCount = activeOvtEmpCount;
    }

    public int getActiveRegEmpCount() {
        return activeRegEmpCount;
    }

    public void setActiveRegEmpCount(int activeRegEmpCount) {
        this.activeRegEmpCount = activeRegEmpCount;
    }

    private int activeRegEmpCount;

    /**
     * Stored as a double; both setTotalChecks overloads write this one field, and the float
     * version widens its argument.
     */
    private double totalChecks;

    private String time;

    private String displayOrder;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    private double salesAmount;
    private double totalRegHour;
    private double totalOvtHour;
    private double totalLaborCost;
    /**
     * No total is derived inside this class: totalLaborHour is stored on its own rather than
     * summed from the foh, boh and other hours, so callers must keep the values consistent.
     */
    private double totalLaborHour;
    private double fohLaborHour;
    private double bohLaborHour;
    private double otherLaborHour;
    private double fohLaborCost;
    private double bohLaborCost;
    private String type;

    /**
     * Leaves type null; compare dereferences type, so only instances built with a type should be
     * used for sorting.
     */
    public GroupRightNowLaborDataHolder() {
    }

    /**
     * type selects the comparison: "sales", "covers", "checks", "headerClosedData",
     * "headerOpenData" or "headerTotalData". Any other string makes every pair compare equal.
     */
    public GroupRightNowLaborDataHolder(String type) {
        this.type = type;
    }

    public double getTotalCovers() {
        return totalCovers;
    }

    public void setTotalCovers(double totalCovers) {
        this.totalCovers = totalCovers;
    }

    public double getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(double totalSales) {
        this.totalSales = totalSales;
    }

    private double otherLaborCost;
    private double totalCovers;
    private double totalSales;


    public double getTotalChecks() {
        return totalChecks;
    }

    public void setTotalChecks(double totalChecks) {
        this.totalChecks = totalChecks;
    }

    /**
     * An int argument resolves to this float overload, the most specific match, with the same
     * effect.
     */
    public void setTotalChecks(float checks) {
        totalChecks = checks;
    }

    public double getSalesAmount() {
        return salesAmount;
    }

    public void setSalesAmount(double salesAmount) {
        this.salesAmount = salesAmount;
    }

    public String getBussinessTitle() {
        return bussinessTitle;
    }

    public void setBussinessTitle(String bussinessTitle) {
        this.bussinessTitle = bussinessTitle;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public double getTotalRegHour() {
        return totalRegHour;
    }

    public void setTotalRegHour(double totalRegHour) {
        this.totalRegHour = totalRegHour;
    }

    public double getTotalOvtHour() {
        return totalOvtHour;
    }

    public void setTotalOvtHour(double totalOvtHour) {
        this.totalOvtHour = totalOvtHour;
    }

    public double getTotalLaborCost() {
        return totalLaborCost;
    }

    public void setTotalLaborCost(double totalLaborCost) {
        this.totalLaborCost = totalLaborCost;
    }

    public double getTotalLaborHour() {
        return totalLaborHour;
    }

    public void setTotalLaborHour(double totalLaborHour) {
        this.totalLaborHour = totalLaborHour;
    }

    public double getFohLaborHour() {
        return fohLaborHour;
    }

    public void setFohLaborHour(double fohLaborHour) {
        this.fohLaborHour = fohLaborHour;
    }

    public double getBohLaborHour() {
        return bohLaborHour;
    }

    public void setBohLaborHour(double bohLaborHour) {
        this.bohLaborHour = bohLaborHour;
    }

    public double getOtherLaborHour() {
        return otherLaborHour;
    }

    public void setOtherLaborHour(double otherLaborHour) {
        this.otherLaborHour = otherLaborHour;
    }

    public double getFohLaborCost() {
        return fohLaborCost;
    }

    public void setFohLaborCost(double fohLaborCost) {
        this.fohLaborCost = fohLaborCost;
    }

    public double getBohLaborCost() {
        return bohLaborCost;
    }

    public void setBohLaborCost(double bohLaborCost) {
        this.bohLaborCost = bohLaborCost;
    }

    public double getOtherLaborCost() {
        return otherLaborCost;
    }

    public void setOtherLaborCost(double otherLaborCost) {
        this.otherLaborCost = otherLaborCost;
    }

    /**
     * The plain metrics sort in descending order: returning 1 when lhs is smaller puts the larger
     * value first, so sales of 500 and 800 are ordered 800 then 500.
     */
    @Override
    public int compare(GroupRightNowLaborDataHolder lhs, GroupRightNowLaborDataHolder rhs) {
        // The strings are compared with equals, so the match is case-sensitive.
        if (type.equals("sales")) {
            if (lhs.getTotalSales() < rhs.getTotalSales()) {
                return 1;
            } else if (lhs.getTotalSales() > rhs.getTotalSales()) {
                return -1;
            } else {
                return 0;
            }
        } else if (type.equals("covers")) {
            if (lhs.getTotalCovers() < rhs.getTotalCovers()) {
                return 1;
            } else if (lhs.getTotalCovers() > rhs.getTotalCovers()) {
                return -1;
            } else {
                return 0;
            }
        } else if (type.equals("checks")) {
            if (lhs.getTotalChecks() < rhs.getTotalChecks()) {
                return 1;
            } else if (lhs.getTotalChecks() > rhs.getTotalChecks()) {
                return -1;
            } else {
                return 0;
            }
        } else if (type.equals("headerClosedData")) {
            // Sorts by covers per labor hour, descending. Both sides go through
            // CurrencyHelper.isInfinityCheck because zero labor hours make the double division
            // infinite or NaN. For example, 120 covers over 40 hours gives 3 and 90 over 20 gives
            // 4.5, so the 4.5 holder comes first.
            if (CurrencyHelper.isInfinityCheck(lhs.getTotalCovers() / lhs.getTotalLaborHour()) < CurrencyHelper.isInfinityCheck(rhs.getTotalCovers() / rhs.getTotalLaborHour())) {
                return 1;
            } else if (CurrencyHelper.isInfinityCheck(lhs.getTotalCovers() / lhs.getTotalLaborHour()) > CurrencyHelper.isInfinityCheck(rhs.getTotalCovers() / rhs.getTotalLaborHour())) {
                return -1;
            } else {
                return 0;
            }
        } else if (type.equals("headerOpenData")) {
            // Same rule using checks per labor hour, again with the largest ratio first.
            if (CurrencyHelper.isInfinityCheck(lhs.getTotalChecks() / lhs.getTotalLaborHour()) < CurrencyHelper.isInfinityCheck(rhs.getTotalChecks() / rhs.getTotalLaborHour())) {
                return 1;
            } else if (CurrencyHelper.isInfinityCheck(lhs.getTotalChecks() / lhs.getTotalLaborHour()) > CurrencyHelper.isInfinityCheck(rhs.getTotalChecks() / rhs.getTotalLaborHour())) {
                return -1;
            } else {
                return 0;
            }
        } else if (type.equals("headerTotalData")) {
            // Sorts by labor cost as a share of sales, ascending, the only type where the smaller
            // value comes first. The foh, boh and other costs are each divided by total sales and
            // checked separately, then summed. With costs of 200, 100 and 0 on sales of 1000 the
            // sum is 0.3, so a holder at 0.25 is ordered ahead of it.
            if (CurrencyHelper.isInfinityCheck(lhs.getFohLaborCost() / lhs.getTotalSales()) + CurrencyHelper.isInfinityCheck((lhs.getBohLaborCost() / lhs.getTotalSales())) + CurrencyHelper.isInfinityCheck((lhs.getOtherLaborCost() / lhs.getTotalSales())) < CurrencyHelper.isInfinityCheck(rhs.getFohLaborCost() / rhs.getTotalSales()) + CurrencyHelper.isInfinityCheck((rhs.getBohLaborCost() / rhs.getTotalSales())) + CurrencyHelper.isInfinityCheck((rhs.getOtherLaborCost() / rhs.getTotalSales()))) {
                return -1;
            } else if (CurrencyHelper.isInfinityCheck(lhs.getFohLaborCost() / lhs.getTotalSales()) + CurrencyHelper.isInfinityCheck(lhs.getBohLaborCost() / lhs.getTotalSales()) + CurrencyHelper.isInfinityCheck((lhs.getOtherLaborCost() / lhs.getTotalSales())) > CurrencyHelper.isInfinityCheck(rhs.getFohLaborCost() / rhs.getTotalSales()) + CurrencyHelper.isInfinityCheck(rhs.getBohLaborCost() / rhs.getTotalSales()) + CurrencyHelper.isInfinityCheck(rhs.getOtherLaborCost() / rhs.getTotalSales())) {
                return 1;
            }
        }

        // Reached for an unrecognized type and for ties under headerTotalData.
        return 0;
    }
}
