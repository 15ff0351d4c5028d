/*
 * Carries precomputed labor and sales figures for one titled group: totals and averages of sales,
 * employee counts and employee pay, each split into Foh, Boh and Other. The class does no
 * arithmetic of its own, and every number arrives through a setter. Nothing keeps a total
 * consistent with its parts, or an average with its total. A field that was never set reads as
 * 0.0, the Java default for double, and title reads as null.
 */
package com.dralatix.averoandroid.models;

public class RightNowLaborDataHolder {

    /**
     * totalSales and avgTotalSales sit apart from the general total field below, and the class
     * does not relate them.
     */
    private double totalSales;
    private double avgTotalSales;
    /**
     * These are the average pay and average count for each of the three groups. Both are doubles,
     * so counts may hold fractional averages such as 2.5.
     */
    private double avgOtherEmployeePay;
    private double avgBohEmployeePay;
    private double avgFohEmployeePay;
    private double avgOtherEmployeeCount;
    private double avgBohEmployeeCount;
    private double avgFohEmployeeCount;
    /**
     * Label for the group these figures describe, and the only non-numeric field.
     */
    private String title;
    /**
     * These totals mirror the averages above, again as doubles, so counts and pay share one
     * numeric type.
     */
    private double totalFohEmployeeCount;
    private double totalBohEmployeeCount;
    private double totalOtherEmployeeCount;
    private double totalFohEmployeePay;
    private double totalBohEmployeePay;
    private double totalOtherEmployeePay;
    /**
     * This overall total has no link to the Foh, Boh or Other totals. A caller who wants it to
     * equal their sum must compute and set it.
     */
    private double total;

    public double getAvgFohEmployeeCount() {
        return avgFohEmployeeCount;
    }

    public void setAvgFohEmployeeCount(double avgFohEmployeeCount) {
        this.avgFohEmployeeCount = avgFohEmployeeCount;
    }

    public double getAvgBohEmployeeCount() {
        return avgBohEmployeeCount;
    }

    public void setAvgBohEmployeeCount(double avgBohEmployeeCount) {
        this.avgBohEmployeeCount = avgBohEmployeeCount;
    }

    public double getAvgOtherEmployeeCount() {
        return avgOtherEmployeeCount;
    }

    public void setAvgOtherEmployeeCount(double avgOtherEmployeeCount) {
        this.avgOtherEmployeeCount = avgOtherEmployeeCount;
    }

    public double getAvgFohEmployeePay() {
        return avgFohEmployeePay;
    }

    public void setAvgFohEmployeePay(double avgFohEmployeePay) {
        this.avgFohEmployeePay = avgFohEmployeePay;
    }

    public double getAvgBohEmployeePay() {
        return avgBohEmployeePay;
    }

    public void setAvgBohEmployeePay(double avgBohEmployeePay) {
        this.avgBohEmployeePay = avgBohEmployeePay;
    }

    public double getAvgOtherEmployeePay() {
        return avgOtherEmployeePay;
    }

    public void setAvgOtherEmployeePay(double avgOtherEmployeePay) {
        this.avgOtherEmployeePay = avgOtherEmployeePay;
    }

    public double getAvgTotalSales() {
        return avgTotalSales;
    }

    public void setAvgTotalSales(double avgTotalSales) {
        this.avgTotalSales = avgTotalSales;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getTotalFohEmployeeCount() {
        return totalFohEmployeeCount;
    }

    public void setTotalFohEmployeeCount(double totalFohEmployeeCount) {
        this.totalFohEmployeeCount = totalFohEmployeeCount;
    }

    public double getTotalBohEmployeeCount() {
        return totalBohEmployeeCount;
    }

    public void setTotalBohEmployeeCount(double totalBohEmployeeCount) {
        this.totalBohEmployeeCount = totalBohEmployeeCount;
    }

    public double getTotalOtherEmployeeCount() {
        return totalOtherEmployeeCount;
    }

    public void setTotalOtherEmployeeCount(double totalOtherEmployeeCount) {
        this.totalOtherEmployeeCount = totalOtherEmployeeCount;
    }

    public double getTotalFohEmployeePay() {
        return totalFohEmployeePay;
    }

    public void setTotalFohEmployeePay(double totalFohEmployeePay) {
        this.totalFohEmployeePay = totalFohEmployeePay;
    }

    public double getTotalBohEmployeePay() {
        return totalBohEmployeePay;
    }

    public void setTotalBohEmployeePay(double totalBohEmployeePay) {
        this.totalBohEmployeePay = totalBohEmployeePay;
    }

    public double getTotalOtherEmployeePay() {
        return totalOtherEmployeePay;
    }

    public void setTotalOtherEmployeePay(double totalOtherEmployeePay) {
        this.totalOtherEmployeePay = totalOtherEmployeePay;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(double totalSales) {
        this.totalSales = totalSales;
    }
}
