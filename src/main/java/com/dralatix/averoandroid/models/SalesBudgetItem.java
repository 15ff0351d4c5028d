/*
 * Holds one row of sales budget figures for a meal period and revenue center: eight measures
 * (covers, checks, food, beverage, other and three promo amounts) repeated for daily, weekly,
 * monthly and yearly periods, plus a date and a net amount per period. Every value is kept as a
 * String exactly as passed in, and nothing is parsed, totalled or checked, so any arithmetic or
 * formatting is left to callers. An instance is either filled at once through the 39-argument
 * constructor or created empty and filled through the setters. There is no required call order:
 * each getter returns what the matching constructor argument or setter last stored.
 */
package com.dralatix.averoandroid.models;

/**
 * Fields have no access modifier, so other classes in the models package can read and assign them
 * directly, bypassing the setters below.
 */
public class SalesBudgetItem{

	//Example: Lunch
	String mealPeriod;

	//Example: Revenue Center
	String revenueCenter;

	/*************************************
	 *		START DAILY VALUES
	 *************************************/
	//Example: # Guests
	String dailyCovers;

	//Example: # Check
	String dailyChecks;

	//Example: Food
	String dailyFood;

	//Example: Beverage
	String dailyBeverage;

	//Example: Other
	String dailyOther;

	//Example: Food promos
	String dailyFoodPromos;

	//Example: Beverage promos
	String dailyBeveragePromos;

	//Example: Other promos
	String dailyOtherPromos;
	/*************************************
	 *		END DAILY VALUES
	 *************************************/


	/*************************************
	 *		START WEEKLY VALUES
	 *************************************/
	//Example: # Guests
	String weeklyCovers;

	//Example: # Check
	String weeklyChecks;

	//Example: Food
	String weeklyFood;

	//Example: Beverage
	String weeklyBeverage;

	//Example: Other
	String weeklyOther;

	//Example: Food promos
	String weeklyFoodPromos;

	//Example: Beverage promos
	String weeklyBeveragePromos;

	//Example: Other promos
	String weeklyOtherPromos;
	/*************************************
	 *		END WEEKLY VALUES
	 *************************************/


	/*************************************
	 *		START MONTHLY VALUES
	 *************************************/
	//Example: # Guests
	String monthlyCovers;

	//Example: # Check
	String monthlyChecks;

	//Example: Food
	String monthlyFood;

	//Example: Beverage
	String monthlyBeverage;

	//Example: Other
	String monthlyOther;

	//Example: Food promos
	String monthlyFoodPromos;

	//Example: Beverage promos
	String monthlyBeveragePromos;

	//Example: Other promos
	String monthlyOtherPromos;
	/*************************************
	 *		END MONTHLY VALUES
	 *************************************/


	/*************************************
	 *		START YEARLY VALUES
	 *************************************/
	//Example: # Guests
	String yearlyCovers;

	//Example: # Check
	String yearlyChecks;

	//Example: Food
	String yearlyFood;

	//Example: Beverage
	String yearlyBeverage;

	//Example: Other
	String yearlyOther;

	//Example: Food promos
	String yearlyFoodPromos;

	//Example: Beverage promos
	String yearlyBeveragePromos;

	//Example: Other promos
	String yearlyOtherPromos;

	/*************************************
	 *		END YEARLY VALUES
	 *************************************/

	String date;

	//Net revenue
	String yearlyNetAmount;
	/**
	 * The net amounts are declared yearly first here, but the constructor takes them daily,
	 * weekly, monthly, yearly, so reading this field order is not a guide to argument order.
	 */
	String dailyNetAmount;
	String weeklyNetAmount;
	String monthlyNetAmount;

	/**
	 * Returns the date text unchanged; its format is whatever the constructor or setDate caller
	 * supplied, and it stays null on an instance built with the no-argument constructor until
	 * setDate runs.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Arguments are positional and all String, so the compiler cannot catch two swapped values.
	 * The order is meal period, revenue center, then eight measures each for daily, weekly,
	 * monthly and yearly in the field sequence (covers, checks, food, beverage, other, food
	 * promos, beverage promos, other promos), then date, then net amounts daily, weekly, monthly,
	 * yearly. For example, the 11th argument lands in weeklyCovers, the 35th in date and the 39th
	 * in yearlyNetAmount.
	 */
	public SalesBudgetItem(String mealPeriod, String revenueCenter, String dailyCovers, String dailyChecks, String dailyFood, String dailyBeverage, String dailyOther, String dailyFoodPromos, String dailyBeveragePromos, String dailyOtherPromos, String weeklyCovers, String weeklyChecks, String weeklyFood, String weeklyBeverage, String weeklyOther, String weeklyFoodPromos, String weeklyBeveragePromos, String weeklyOtherPromos, String monthlyCovers, String monthlyChecks, String monthlyFood, String monthlyBeverage, String monthlyOther, String monthlyFoodPromos, String monthlyBeveragePromos, String monthlyOtherPromos, String yearlyCovers, String yearlyChecks, String yearlyFood, String yearlyBeverage, String yearlyOther, String yearlyFoodPromos, String yearlyBeveragePromos, String yearlyOtherPromos, String date, String dailyNetAmount, String weeklyNetAmount, String monthlyNetAmount, String yearlyNetAmount) {
		this.mealPeriod = mealPeriod;
		this.revenueCenter = revenueCenter;
		// Each period block is copied in the same eight-measure order, so a new measure must be
		// added to the parameter list and to all four blocks to keep positions aligned.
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
		// Net amounts are assigned by name, so the yearly-first order of these assignments does
		// not have to match the daily-first parameter order.
		this.yearlyNetAmount = yearlyNetAmount;
		this.dailyNetAmount = dailyNetAmount;
		this.weeklyNetAmount = weeklyNetAmount;
		this.monthlyNetAmount = monthlyNetAmount;
	}

	/**
	 * The net amount accessors only store and return text; nothing here derives a net figure from
	 * the food, beverage, other or promo values, so a caller that changes those must also update
	 * the net amount if the two should agree.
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
	 * Leaves every field null; any getter called before its setter returns null, so callers using
	 * this constructor must set each value they later read.
	 */
	public SalesBudgetItem(){}

	/**
	 * Meal period and revenue center identify which row these figures belong to; they are plain
	 * text with no check against any list of allowed values.
	 */
	public String getMealPeriod() {
		return mealPeriod;
	}

	public void setMealPeriod(String mealPeriod) {
		this.mealPeriod = mealPeriod;
	}

	public String getRevenueCenter() {
		return revenueCenter;
	}

	public void setRevenueCenter(String revenueCenter) {
		this.revenueCenter = revenueCenter;
	}

	/**
	 * Daily accessors: each getter returns the stored text and each setter overwrites it with
	 * whatever is passed, including null or non-numeric text, since no conversion happens here.
	 */
	public String getDailyCovers() {
		return dailyCovers;
	}

	/**
	 * Setting a daily value does not touch the weekly, monthly or yearly fields, so no roll-up
	 * between periods happens in this class.
	 */
	public void setDailyCovers(String dailyCovers) {
		this.dailyCovers = dailyCovers;
	}

	public String getDailyChecks() {
		return dailyChecks;
	}

	public void setDailyChecks(String dailyChecks) {
		this.dailyChecks = dailyChecks;
	}

	public String getDailyFood() {
		return dailyFood;
	}

	public void setDailyFood(String dailyFood) {
		this.dailyFood = dailyFood;
	}

	public String getDailyBeverage() {
		return dailyBeverage;
	}

	public void setDailyBeverage(String dailyBeverage) {
		this.dailyBeverage = dailyBeverage;
	}

	public String getDailyOther() {
		return dailyOther;
	}

	public void setDailyOther(String dailyOther) {
		this.dailyOther = dailyOther;
	}

	public String getDailyFoodPromos() {
		return dailyFoodPromos;
	}

	public void setDailyFoodPromos(String dailyFoodPromos) {
		this.dailyFoodPromos = dailyFoodPromos;
	}

	public String getDailyBeveragePromos() {
		return dailyBeveragePromos;
	}

	public void setDailyBeveragePromos(String dailyBeveragePromos) {
		this.dailyBeveragePromos = dailyBeveragePromos;
	}

	public String getDailyOtherPromos() {
		return dailyOtherPromos;
	}

	public void setDailyOtherPromos(String dailyOtherPromos) {
		this.dailyOtherPromos = dailyOtherPromos;
	}

	/**
	 * Weekly accessors mirror the daily ones measure for measure and are independent of them; a
	 * weekly value is not computed from daily values.
	 */
	public String getWeeklyCovers() {
		return weeklyCovers;
	}

	public void setWeeklyCovers(String weeklyCovers) {
		this.weeklyCovers = weeklyCovers;
	}

	public String getWeeklyChecks() {
		return weeklyChecks;
	}

	public void setWeeklyChecks(String weeklyChecks) {
		this.weeklyChecks = weeklyChecks;
	}

	public String getWeeklyFood() {
		return weeklyFood;
	}

	public void setWeeklyFood(String weeklyFood) {
		this.weeklyFood = weeklyFood;
	}

	public String getWeeklyBeverage() {
		return weeklyBeverage;
	}

	public void setWeeklyBeverage(String weeklyBeverage) {
		this.weeklyBeverage = weeklyBeverage;
	}

	/**
	 * The "other" figure is a separate stored value, not the remainder of food and beverage.
	 */
	public String getWeeklyOther() {
		return weeklyOther;
	}

	public void setWeeklyOther(String weeklyOther) {
		this.weeklyOther = weeklyOther;
	}

	public String getWeeklyFoodPromos() {
		return weeklyFoodPromos;
	}

	public void setWeeklyFoodPromos(String weeklyFoodPromos) {
		this.weeklyFoodPromos = weeklyFoodPromos;
	}

	public String getWeeklyBeveragePromos() {
		return weeklyBeveragePromos;
	}

	public void setWeeklyBeveragePromos(String weeklyBeveragePromos) {
		this.weeklyBeveragePromos = weeklyBeveragePromos;
	}

	public String getWeeklyOtherPromos() {
		return weeklyOtherPromos;
	}

	public void setWeeklyOtherPromos(String weeklyOtherPromos) {
		this.weeklyOtherPromos = weeklyOtherPromos;
	}

	/**
	 * Monthly accessors follow the same eight-measure pattern; each reads or replaces one field
	 * and nothing else.
	 */
	public String getMonthlyCovers() {
		return monthlyCovers;
	}

	public void setMonthlyCovers(String monthlyCovers) {
		this.monthlyCovers = monthlyCovers;
	}

	public String getMonthlyChecks() {
		return monthlyChecks;
	}

	public void setMonthlyChecks(String monthlyChecks) {
		this.monthlyChecks = monthlyChecks;
	}

	public String getMonthlyFood() {
		return monthlyFood;
	}

	public void setMonthlyFood(String monthlyFood) {
		this.monthlyFood = monthlyFood;
	}

	public String getMonthlyBeverage() {
		return monthlyBeverage;
	}

	public void setMonthlyBeverage(String monthlyBeverage) {
		this.monthlyBeverage = monthlyBeverage;
	}

	public String getMonthlyOther() {
		return monthlyOther;
	}

	public void setMonthlyOther(String monthlyOther) {
		this.monthlyOther = monthlyOther;
	}

	/**
	 * Promo values are kept apart from the matching food, beverage and other figures, so any
	 * netting of promos against sales is done by callers.
	 */
	public String getMonthlyFoodPromos() {
		return monthlyFoodPromos;
	}

	public void setMonthlyFoodPromos(String monthlyFoodPromos) {
		this.monthlyFoodPromos = monthlyFoodPromos;
	}

	public String getMonthlyBeveragePromos() {
		return monthlyBeveragePromos;
	}

	public void setMonthlyBeveragePromos(String monthlyBeveragePromos) {
		this.monthlyBeveragePromos = monthlyBeveragePromos;
	}

	public String getMonthlyOtherPromos() {
		return monthlyOtherPromos;
	}

	public void setMonthlyOtherPromos(String monthlyOtherPromos) {
		this.monthlyOtherPromos = monthlyOtherPromos;
	}

	/**
	 * Yearly accessors complete the four-period set with the same one-field-per-method behavior.
	 */
	public String getYearlyCovers() {
		return yearlyCovers;
	}

	public void setYearlyCovers(String yearlyCovers) {
		this.yearlyCovers = yearlyCovers;
	}

	public String getYearlyChecks() {
		return yearlyChecks;
	}

	public void setYearlyChecks(String yearlyChecks) {
		this.yearlyChecks = yearlyChecks;
	}

	public String getYearlyFood() {
		return yearlyFood;
	}

	public void setYearlyFood(String yearlyFood) {
		this.yearlyFood = yearlyFood;
	}

	public String getYearlyBeverage() {
		return yearlyBeverage;
	}

	public void setYearlyBeverage(String yearlyBeverage) {
		this.yearlyBeverage = yearlyBeverage;
	}

	public String getYearlyOther() {
		return yearlyOther;
	}

	public void setYearlyOther(String yearlyOther) {
		this.yearlyOther = yearlyOther;
	}

	public String getYearlyFoodPromos() {
		return yearlyFoodPromos;
	}

	public void setYearlyFoodPromos(String yearlyFoodPromos) {
		this.yearlyFoodPromos = yearlyFoodPromos;
	}

	public String getYearlyBeveragePromos() {
		return yearlyBeveragePromos;
	}

	public void setYearlyBeveragePromos(String yearlyBeveragePromos) {
		this.yearlyBeveragePromos = yearlyBeveragePromos;
	}

	public String getYearlyOtherPromos() {
		return yearlyOtherPromos;
	}

	/**
	 * Like every setter in this class, this replaces the stored value outright with no validation
	 * and returns nothing.
	 */
	public void setYearlyOtherPromos(String yearlyOtherPromos) {
		this.yearlyOtherPromos = yearlyOtherPromos;
	}
}
