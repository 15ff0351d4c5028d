package com.dralatix.averoandroid.models;

import java.util.List;

/**
 * The business group of the signed-in user, with the group-wide meal periods and revenue centers
 * sent at login. The lists stay null when the login response has no array for them.
 */
public class Group {
    private String id;
    private String name;
    private List<MealPeriod> mealPeriods;
    private List<RevenueCenter> revenueCenters;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
