/*
 * Holds one set of page 3 totals for a meal period and revenue center. The totals are gross and
 * net for food, beverage and other, plus checks and covers, all kept as strings without parsing.
 */
package com.dralatix.averoandroid.models;

/**
 * Class to hold a service details page 3 data item.
 */
public class ServiceDetailPage3DataItem
{
    /**
     * Fields have package access and no initial value, so each is null until set, and code in the
     * same package may write them directly.
     */
    String foodGross;
    String foodNet;
    String beverageGross;
    String beverageNet;
    String otherGross;
    String otherNet;
    /**
     * Checks and covers are separate counts, and no method here relates them to the money fields.
     */
    String checks;
    String covers;
    String mealPeriod;
    String revenueCenter;

    /**
     * Each accessor reads or writes its field as is, so net values are never derived from gross
     * ones here.
     */
    public String getFoodGross()
    {
        return foodGross;
    }

    public void setFoodGross(String foodGross)
    {
        this.foodGross = foodGross;
    }

    public String getFoodNet()
    {
        return foodNet;
    }

    public void setFoodNet(String foodNet)
    {
        this.foodNet = foodNet;
    }

    public String getBeverageGross()
    {
        return beverageGross;
    }

    public void setBeverageGross(String beverageGross)
    {
        this.beverageGross = beverageGross;
    }

    public String getBeverageNet()
    {
        return beverageNet;
    }

    public void setBeverageNet(String beverageNet)
    {
        this.beverageNet = beverageNet;
    }

    public String getOtherGross()
    {
        return otherGross;
    }

    public void setOtherGross(String otherGross)
    {
        this.otherGross = otherGross;
    }

    public String getOtherNet()
    {
        return otherNet;
    }

    public void setOtherNet(String otherNet)
    {
        this.otherNet = otherNet;
    }

    public String getChecks()
    {
        return checks;
    }

    public void setChecks(String checks)
    {
        this.checks = checks;
    }

    public String getCovers()
    {
        return covers;
    }

    public void setCovers(String covers)
    {
        this.covers = covers;
    }

    public String getMealPeriod()
    {
        return mealPeriod;
    }

    public void setMealPeriod(String mealPeriod)
    {
        this.mealPeriod = mealPeriod;
    }

    public String getRevenueCenter()
    {
        return revenueCenter;
    }

    public void setRevenueCenter(String revenueCenter)
    {
        this.revenueCenter = revenueCenter;
    }
}
