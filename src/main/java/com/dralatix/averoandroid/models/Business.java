package com.dralatix.averoandroid.models;

import java.util.List;

/**
 * One business of the signed-in user, with its attributes, job classes, meal periods and revenue
 * centers as sent at login. Every value is kept as the received text; the lists stay null when the
 * login response has no array for them.
 */
public class Business {
    private String id;
    private String name;
    private String budget;
    private String currency;
    private boolean coverBusiness;
    private List<Attribute> attributes;
    private List<BusinessJobClass> businessJobClasses;
    private List<MealPeriod> mealPeriods;
    private List<RevenueCenter> revenueCenters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCoverBusiness(boolean coverBusiness) {
        this.coverBusiness = coverBusiness;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void setBusinessJobClasses(List<BusinessJobClass> businessJobClasses) {
        this.businessJobClasses = businessJobClasses;
    }

    public List<MealPeriod> getMealPeriods() {
        return mealPeriods;
    }

    public void setMealPeriods(List<MealPeriod> mealPeriods) {
        this.mealPeriods = mealPeriods;
    }

    public List<RevenueCenter> getRevenueCenters() {
        return revenueCenters;
    }

    public void setRevenueCenters(List<RevenueCenter> revenueCenters) {
        this.revenueCenters = revenueCenters;
    }

    /**
     * Returns the id of the first meal period whose name equals the given name, or null when none
     * matches or the business has no meal periods.
     */
    public String getMealPeriodIdByName(String name) {
        if (mealPeriods != null) {
            for (MealPeriod mealPeriod : mealPeriods) {
                if (name.equals(mealPeriod.getName())) {
                    return mealPeriod.getId();
                }
            }
        }
        return null;
    }

    /**
     * Returns the id of the first revenue center whose name equals the given name, or null when
     * none matches or the business has no revenue centers.
     */
    public String getRevenueCenterIdByName(String name) {
        if (revenueCenters != null) {
            for (RevenueCenter revenueCenter : revenueCenters) {
                if (name.equals(revenueCenter.getName())) {
                    return revenueCenter.getId();
                }
            }
        }
        return null;
    }
}
