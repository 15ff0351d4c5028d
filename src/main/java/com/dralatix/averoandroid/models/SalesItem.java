/*
 * Holds one row of sales figures as plain strings, identified by a meal period, a revenue center
 * and a date. Eight measures (covers, checks, food, beverage, other, and the three matching
 * promos) repeat for four periods: daily, weekly, monthly and yearly. Each period also has one net
 * amount. Values are stored exactly as given: nothing is parsed, checked or derived from another
 * field, so a weekly total is never computed from daily ones here. An object is either built empty
 * and filled through setters, or built in one step through the long constructor.
 */
package com.dralatix.averoandroid.models;

/**
 * Fields have package access, so other classes in the models package can read and write them
 * directly and bypass the setters, which add no checks anyway.
 */
public class SalesItem
{
    /**
     * Together with revenueCenter and date, this names the slice of sales the row describes; no
     * method here compares or merges rows by it.
     */
    String mealPeriod;
    String revenueCenter;
    /**
     * The daily block holds eight strings in a fixed order, and the weekly, monthly and yearly
     * blocks below repeat it field for field. A change to one block usually needs the same change
     * in the other three and in the constructor.
     */
    String dailyCovers;
    String dailyChecks;
    String dailyFood;
    String dailyBeverage;
    String dailyOther;
    String dailyFoodPromos;
    String dailyBeveragePromos;
    String dailyOtherPromos;
    /**
     * Weekly block: weeklyCovers is the 11th constructor argument and weeklyOtherPromos the 18th.
     */
    String weeklyCovers;
    String weeklyChecks;
    String weeklyFood;
    String weeklyBeverage;
    String weeklyOther;
    String weeklyFoodPromos;
    String weeklyBeveragePromos;
    String weeklyOtherPromos;
    /**
     * Monthly block, taken as arguments 19 to 26 of the constructor.
     */
    String monthlyCovers;
    String monthlyChecks;
    String monthlyFood;
    String monthlyBeverage;
    String monthlyOther;
    String monthlyFoodPromos;
    String monthlyBeveragePromos;
    String monthlyOtherPromos;
    /**
     * Yearly block, taken as arguments 27 to 34 of the constructor.
     */
    String yearlyCovers;
    String yearlyChecks;
    String yearlyFood;
    String yearlyBeverage;
    String yearlyOther;
    String yearlyFoodPromos;
    String yearlyBeveragePromos;
    String yearlyOtherPromos;
    /**
     * Date kept as a string in whatever format the caller supplies. It is the 35th constructor
     * argument, placed after all four period blocks rather than beside mealPeriod and
     * revenueCenter.
     */
    String date;

    /**
     * Declared in yearly, daily, weekly, monthly order, but the constructor takes them daily,
     * weekly, monthly, yearly as arguments 36 to 39. Passing them in declaration order would put
     * the yearly value into the daily slot.
     */
    String yearlyNetAmount, dailyNetAmount, weeklyNetAmount, monthlyNetAmount;

    /**
     * Leaves every field null, so callers using this form must set each value they later read; the
     * getters return null for anything unset.
     */
    public SalesItem()
    {
    }

    /**
     * Takes all 39 values by position, and all of them are Strings, so the compiler cannot catch
     * two arguments given in the wrong order. For example, a weekly food value passed where
     * weeklyBeverage is expected compiles and is silently stored under the wrong name.
     */
    public SalesItem(String mealPeriod, String revenueCenter, String dailyCovers, String dailyChecks
            , String dailyFood, String dailyBeverage, String dailyOther
            , String dailyFoodPromos, String dailyBeveragePromos, String dailyOtherPromos,
                     String weeklyCovers, String weeklyChecks, String weeklyFood
            , String weeklyBeverage, String weeklyOther, String weeklyFoodPromos
            , String weeklyBeveragePromos, String weeklyOtherPromos,
                     String monthlyCovers, String monthlyChecks, String monthlyFood
            , String monthlyBeverage, String monthlyOther, String monthlyFoodPromos
            , String monthlyBeveragePromos, String monthlyOtherPromos,
                     String yearlyCovers, String yearlyChecks, String yearlyFood
            , String yearlyBeverage, String yearlyOther, String yearlyFoodPromos
            , String yearlyBeveragePromos, String yearlyOtherPromos
            , String date, String dailyNetAmount, String weeklyNetAmount, String monthlyNetAmount, String yearlyNetAmount)
    {
        // Each argument goes to the same-named field with no conversion, so a null argument simply
        // leaves that field null.
        this.mealPeriod = mealPeriod;
        this.revenueCenter = revenueCenter;
        this.dailyCovers = dailyCovers;
        this.dailyChecks = dailyChecks;
        this.dailyFood = dailyFood;
        this.dailyBeverage = dailyBeverage;
        this.dailyOther = dailyOther;
        this.dailyFoodPromos = dailyFoodPromos;
        this.dailyBeveragePromos = dailyBeveragePromos;
        this.dailyOtherPromos = dailyOtherPromos;
        this.weeklyCovers = weeklyCovers;
        this.weeklyChecks = weeklyChecks;
        this.weeklyFood = weeklyFood;
        this.weeklyBeverage = weeklyBeverage;
        this.weeklyOther = weeklyOther;
        this.weeklyFoodPromos = weeklyFoodPromos;
        this.weeklyBeveragePromos = weeklyBeveragePromos;
        this.weeklyOtherPromos = weeklyOtherPromos;
        this.monthlyCovers = monthlyCovers;
        this.monthlyChecks = monthlyChecks;
        this.monthlyFood = monthlyFood;
        this.monthlyBeverage = monthlyBeverage;
        this.monthlyOther = monthlyOther;
        this.monthlyFoodPromos = monthlyFoodPromos;
        this.monthlyBeveragePromos = monthlyBeveragePromos;
        this.monthlyOtherPromos = monthlyOtherPromos;
        this.yearlyCovers = yearlyCovers;
        this.yearlyChecks = yearlyChecks;
        this.yearlyFood = yearlyFood;
        this.yearlyBeverage = yearlyBeverage;
        this.yearlyOther = yearlyOther;
        this.yearlyFoodPromos = yearlyFoodPromos;
        this.yearlyBeveragePromos = yearlyBeveragePromos;
        this.yearlyOtherPromos = yearlyOtherPromos;
        this.date = date;
        // The net amounts are assigned in declaration order rather than parameter order. Each
        // assignment is by name, so the order of these four lines does not matter.
        this.yearlyNetAmount = yearlyNetAmount;
        this.dailyNetAmount = dailyNetAmount;
        this.weeklyNetAmount = weeklyNetAmount;
        this.monthlyNetAmount = monthlyNetAmount;

    }

    /**
     * Like every accessor below, this returns the stored string unchanged, which is null if the
     * empty constructor was used and the setter was never called.
     */
    public String getDailyNetAmount() {
        return dailyNetAmount;
    }

    public void setDailyNetAmount(String dailyNetAmount) {
        this.dailyNetAmount = dailyNetAmount;
    }

    public String getWeeklyNetAmount() {
        return weeklyNetAmount;
    }

    public void setWeeklyNetAmount(String weeklyNetAmount) {
        this.weeklyNetAmount = weeklyNetAmount;
    }

    public String getMonthlyNetAmount() {
        return monthlyNetAmount;
    }

    public void setMonthlyNetAmount(String monthlyNetAmount) {
        this.monthlyNetAmount = monthlyNetAmount;
    }

    public String getYearlyNetAmount() {
        return yearlyNetAmount;
    }

    public void setYearlyNetAmount(String yearlyNetAmount) {
        this.yearlyNetAmount = yearlyNetAmount;
    }

    /**
     * The remaining accessors follow the same get/set pair for each measure and period. None of
     * them validates its input, so any string, including an empty one, is accepted.
     */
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

    public String getDailyCovers()
    {
        return dailyCovers;
    }

    public void setDailyCovers(String dailyCovers)
    {
        this.dailyCovers = dailyCovers;
    }

    public String getDailyChecks()
    {
        return dailyChecks;
    }

    public void setDailyChecks(String dailyChecks)
    {
        this.dailyChecks = dailyChecks;
    }

    public String getDailyFood()
    {
        return dailyFood;
    }

    public void setDailyFood(String dailyFood)
    {
        this.dailyFood = dailyFood;
    }

    public String getDailyBeverage()
    {
        return dailyBeverage;
    }

    public void setDailyBeverage(String dailyBeverage)
    {
        this.dailyBeverage = dailyBeverage;
    }

    public String getDailyOther()
    {
        return dailyOther;
    }

    /**
     * The date accessors sit between getDailyOther and setDailyOther; their position has no effect
     * on behaviour.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDailyOther(String dailyOther)
    {
        this.dailyOther = dailyOther;
    }

    public String getDailyFoodPromos()
    {
        return dailyFoodPromos;
    }

    public void setDailyFoodPromos(String dailyFoodPromos)
    {
        this.dailyFoodPromos = dailyFoodPromos;
    }

    public String getDailyBeveragePromos()
    {
        return dailyBeveragePromos;
    }

    public void setDailyBeveragePromos(String dailyBeveragePromos)
    {
        this.dailyBeveragePromos = dailyBeveragePromos;
    }

    public String getDailyOtherPromos()
    {
        return dailyOtherPromos;
    }

    public void setDailyOtherPromos(String dailyOtherPromos)
    {
        this.dailyOtherPromos = dailyOtherPromos;
    }

    /**
     * Weekly accessors read the stored field directly, so a weekly figure never falls back to a
     * sum of daily ones.
     */
    public String getWeeklyCovers()
    {
        return weeklyCovers;
    }

    public void setWeeklyCovers(String weeklyCovers)
    {
        this.weeklyCovers = weeklyCovers;
    }

    public String getWeeklyChecks()
    {
        return weeklyChecks;
    }

    public void setWeeklyChecks(String weeklyChecks)
    {
        this.weeklyChecks = weeklyChecks;
    }

    public String getWeeklyFood()
    {
        return weeklyFood;
    }

    public void setWeeklyFood(String weeklyFood)
    {
        this.weeklyFood = weeklyFood;
    }

    public String getWeeklyBeverage()
    {
        return weeklyBeverage;
    }

    public void setWeeklyBeverage(String weeklyBeverage)
    {
        this.weeklyBeverage = weeklyBeverage;
    }

    public String getWeeklyOther()
    {
        return weeklyOther;
    }

    public void setWeeklyOther(String weeklyOther)
    {
        this.weeklyOther = weeklyOther;
    }

    public String getWeeklyFoodPromos()
    {
        return weeklyFoodPromos;
    }

    public void setWeeklyFoodPromos(String weeklyFoodPromos)
    {
        this.weeklyFoodPromos = weeklyFoodPromos;
    }

    public String getWeeklyBeveragePromos()
    {
        return weeklyBeveragePromos;
    }

    public void setWeeklyBeveragePromos(String weeklyBeveragePromos)
    {
        this.weeklyBeveragePromos = weeklyBeveragePromos;
    }

    public String getWeeklyOtherPromos()
    {
        return weeklyOtherPromos;
    }

    public void setWeeklyOtherPromos(String weeklyOtherPromos)
    {
        this.weeklyOtherPromos = weeklyOtherPromos;
    }

    public String getMonthlyCovers()
    {
        return monthlyCovers;
    }

    public void setMonthlyCovers(String monthlyCovers)
    {
        this.monthlyCovers = monthlyCovers;
    }

    public String getMonthlyChecks()
    {
        return monthlyChecks;
    }

    public void setMonthlyChecks(String monthlyChecks)
    {
        this.monthlyChecks = monthlyChecks;
    }

    public String getMonthlyFood()
    {
        return monthlyFood;
    }

    public void setMonthlyFood(String monthlyFood)
    {
        this.monthlyFood = monthlyFood;
    }

    public String getMonthlyBeverage()
    {
        return monthlyBeverage;
    }

    public void setMonthlyBeverage(String monthlyBeverage)
    {
        this.monthlyBeverage = monthlyBeverage;
    }

    public String getMonthlyOther()
    {
        return monthlyOther;
    }

    public void setMonthlyOther(String monthlyOther)
    {
        this.monthlyOther = monthlyOther;
    }

    public String getMonthlyFoodPromos()
    {
        return monthlyFoodPromos;
    }

    public void setMonthlyFoodPromos(String monthlyFoodPromos)
    {
        this.monthlyFoodPromos = monthlyFoodPromos;
    }

    public String getMonthlyBeveragePromos()
    {
        return monthlyBeveragePromos;
    }

    public void setMonthlyBeveragePromos(String monthlyBeveragePromos)
    {
        this.monthlyBeveragePromos = monthlyBeveragePromos;
    }

    public String getMonthlyOtherPromos()
    {
        return monthlyOtherPromos;
    }

    public void setMonthlyOtherPromos(String monthlyOtherPromos)
    {
        this.monthlyOtherPromos = monthlyOtherPromos;
    }

    /**
     * Yearly accessors, matching the weekly and monthly groups field for field.
     */
    public String getYearlyCovers()
    {
        return yearlyCovers;
    }

    public void setYearlyCovers(String yearlyCovers)
    {
        this.yearlyCovers = yearlyCovers;
    }

    public String getYearlyChecks()
    {
        return yearlyChecks;
    }

    public void setYearlyChecks(String yearlyChecks)
    {
        this.yearlyChecks = yearlyChecks;
    }

    public String getYearlyFood()
    {
        return yearlyFood;
    }

    public void setYearlyFood(String yearlyFood)
    {
        this.yearlyFood = yearlyFood;
    }

    public String getYearlyBeverage()
    {
        return yearlyBeverage;
    }

    public void setYearlyBeverage(String yearlyBeverage)
    {
        this.yearlyBeverage = yearlyBeverage;
    }

    public String getYearlyOther()
    {
        return yearlyOther;
    }

    public void setYearlyOther(String yearlyOther)
    {
        this.yearlyOther = yearlyOther;
    }

    public String getYearlyFoodPromos()
    {
        return yearlyFoodPromos;
    }

    public void setYearlyFoodPromos(String yearlyFoodPromos)
    {
        this.yearlyFoodPromos = yearlyFoodPromos;
    }

    public String getYearlyBeveragePromos()
    {
        return yearlyBeveragePromos;
    }

    public void setYearlyBeveragePromos(String yearlyBeveragePromos)
    {
        this.yearlyBeveragePromos = yearlyBeveragePromos;
    }

    public String getYearlyOtherPromos()
    {
        return yearlyOtherPromos;
    }

    public void setYearlyOtherPromos(String yearlyOtherPromos)
    {
        this.yearlyOtherPromos = yearlyOtherPromos;
    }
}
