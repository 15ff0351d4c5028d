/*
 * Stores one sales row, labelled with a meal period and revenue center, holding covers, checks,
 * sales and promos for daily, weekly, monthly and yearly spans with the same layout and getters as
 * GroupsBudgetItem. Covers and checks are returned as stored strings; sales and promos are parsed
 * to double on every read, once as stored and once converted from the row's currency to "USD" via
 * CurrencyHelper. A null amount reads as 0.0, and text Double.parseDouble cannot read throws
 * NumberFormatException.
 */
package com.dralatix.averoandroid.models;

import com.dralatix.averoandroid.tools.CurrencyHelper;

public class GroupsSalesItem
{
	/**
	 * Every figure is a string and setters store it unchecked; parsing is deferred to the sales
	 * and promo getters.
	 */
	String mealPeriod, revenueCenter;
	String dailyCovers, dailyChecks, dailySales, dailyPromos;
	String weeklyCovers, weeklyChecks, weeklySales, weeklyPromos;
	String monthlyCovers, monthlyChecks, monthlySales, monthlyPromos;
	String yearlyCovers, yearlyChecks, yearlySales, yearlyPromos;
	String currency;

	/**
	 * Currency is set only here, so each row converts with the currency it was built with; the USD
	 * getters pass it to CurrencyHelper as given.
	 */
	public GroupsSalesItem(String currency)
	{
		this.currency = currency;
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

	/**
	 * Returned as stored; a covers value never set comes back null rather than 0.
	 */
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

	/**
	 * For a dailySales of "99.90", parses 99.9 and asks CurrencyHelper to convert it from currency
	 * to "USD"; for null it returns 0.0 and skips the call.
	 */
	public double getDailySalesInUSD()
	{
		if (dailySales != null)
		{
			return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(dailySales));
		} else
		{
			return 0.0;
		}
	}

	/**
	 * Parsed value with no conversion, so it stays in the row's currency.
	 */
	public double getDailySalesInOriginalCurrency()
	{
		if (dailySales != null)
		{
			return Double.parseDouble(dailySales);
		} else
		{
			return 0.0;
		}
	}

	public void setDailySales(String dailySales)
	{
		this.dailySales = dailySales;
	}

	public double getWeeklySalesInUSD()
	{
		if (weeklySales != null)
		{
			return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(weeklySales));
		} else
		{
			return 0.0;
		}
	}

	/**
	 * This and the monthly and yearly unconverted sales getters lack the "In" the daily one has.
	 */
	public double getWeeklySalesOriginalCurrency()
	{
		if (weeklySales != null)
		{
			return Double.parseDouble(weeklySales);
		} else
		{
			return 0.0;
		}
	}

	public void setWeeklySales(String weeklySales)
	{
		this.weeklySales = weeklySales;
	}

	public double getMonthlySalesInUSD()
	{
		if (monthlySales != null)
		{
			return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(monthlySales));
		} else
		{
			return 0.0;
		}
	}

	public double getMonthlySalesOriginalCurrency()
	{
		if (monthlySales != null)
		{
			return Double.parseDouble(monthlySales);
		} else
		{
			return 0.0;
		}
	}

	public void setMonthlySales(String monthlySales)
	{
		this.monthlySales = monthlySales;
	}

	/**
	 * Yearly sales repeat the null check, then parse, then convert; a value such as "1e3" is also
	 * accepted by Double.parseDouble and reads as 1000.0.
	 */
	public double getYearlySalesInUSD()
	{
		if (yearlySales != null)
		{
			return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(yearlySales));
		} else
		{
			return 0.0;
		}
	}

	public double getYearlySalesOriginalCurrency()
	{
		if (yearlySales != null)
		{
			return Double.parseDouble(yearlySales);
		} else
		{
			return 0.0;
		}
	}

	public void setYearlySales(String yearlySales)
	{
		this.yearlySales = yearlySales;
	}

	/**
	 * Promos share the row's currency with sales, so both figures convert from the same source
	 * currency.
	 */
	public double getDailyPromosInUSD()
	{
		if (dailyPromos != null)
		{
			return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(dailyPromos));
		} else
		{
			return 0.0;
		}
	}

	/**
	 * Every unconverted promo getter, daily included, is named without "In".
	 */
	public double getDailyPromosOriginalCurrency()
	{
		if (dailyPromos != null)
		{
			return Double.parseDouble(dailyPromos);
		} else
		{
			return 0.0;
		}
	}

	public void setDailyPromos(String dailyPromos)
	{
		this.dailyPromos = dailyPromos;
	}

	public double getWeeklyPromosInUSD()
	{
		if (weeklyPromos != null)
		{
			return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(weeklyPromos));
		} else
		{
			return 0.0;
		}
	}

	public double getWeeklyPromosOriginalCurrency()
	{
		if (weeklyPromos != null)
		{
			return Double.parseDouble(weeklyPromos);
		} else
		{
			return 0.0;
		}
	}

	public void setWeeklyPromos(String weeklyPromos)
	{
		this.weeklyPromos = weeklyPromos;
	}

	public double getMonthlyPromosInUSD()
	{
		if (monthlyPromos != null)
		{
			return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(monthlyPromos));
		} else
		{
			return 0.0;
		}
	}

	public double getMonthlyPromosOriginalCurrency()
	{
		if (monthlyPromos != null)
		{
			return Double.parseDouble(monthlyPromos);
		} else
		{
			return 0.0;
		}
	}

	public void setMonthlyPromos(String monthlyPromos)
	{
		this.monthlyPromos = monthlyPromos;
	}

	/**
	 * Last of the converting getters; like the others it reparses the string on each call rather
	 * than keeping the number.
	 */
	public double getYearlyPromosInUSD()
	{
		if (yearlyPromos != null)
		{
			return CurrencyHelper.convertCurrencyValue(currency, "USD", Double.parseDouble(yearlyPromos));
		} else
		{
			return 0.0;
		}
	}

	public double getYearlyPromosOriginalCurrency()
	{
		if (yearlyPromos != null)
		{
			return Double.parseDouble(yearlyPromos);
		} else
		{
			return 0.0;
		}
	}

	public void setYearlyPromos(String yearlyPromos)
	{
		this.yearlyPromos = yearlyPromos;
	}
}
