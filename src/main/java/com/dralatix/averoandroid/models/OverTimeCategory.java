/*
 * A labor category name together with the list of OverTimeJobClass rows under it.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class OverTimeCategory {
    private String laborCategory;
    private List<OverTimeJobClass> overTimeJobClasses;

    /**
     * The job class list starts empty, so it can be added to at once. The laborCategory name stays
     * null until it is set.
     */
    public OverTimeCategory() {
        overTimeJobClasses = new ArrayList<>();
    }

    public String getLaborCategory() {
        return laborCategory;
    }

    public void setLaborCategory(String laborCategory) {
        this.laborCategory = laborCategory;
    }

    public List<OverTimeJobClass> getOverTimeJobClasses() {
        return overTimeJobClasses;
    }

    public void setOverTimeJobClasses(List<OverTimeJobClass> overTimeJobClasses) {
        this.overTimeJobClasses = overTimeJobClasses;
    }
}
