/*
 * A named group of LaborJobClass rows, made of a description string and a list of job classes.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;

public class LaborCategory {

    String categoryDescription;

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public ArrayList<LaborJobClass> getLaborJobClasses() {
        return laborJobClasses;
    }

    public void setLaborJobClasses(ArrayList<LaborJobClass> laborJobClasses) {
        this.laborJobClasses = laborJobClasses;
    }

    /**
     * Declared after its accessors. The constructor sets it to an empty ArrayList, so it stays
     * non-null until a setter stores something else.
     */
    ArrayList<LaborJobClass> laborJobClasses;

    public LaborCategory() {
        laborJobClasses = new ArrayList<LaborJobClass>();
    }
}
