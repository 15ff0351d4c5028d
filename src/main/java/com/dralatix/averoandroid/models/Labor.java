/*
 * Holds a list of LaborWeek entries together with two flags that callers set and read; nothing
 * here acts on them.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;

public class Labor {
    private ArrayList<LaborWeek> laborWeeks;

    public ArrayList<LaborWeek> getLaborWeeks() {
        return laborWeeks;
    }

    public void setLaborWeeks(ArrayList<LaborWeek> laborWeeks) {
        this.laborWeeks = laborWeeks;
    }

    /**
     * laborWeeks starts as an empty ArrayList, so a fresh Labor can be filled or iterated without
     * a null check.
     */
    public Labor() {
        laborWeeks = new ArrayList<>();
    }

    /**
     * Both flags default to false, and only their setters change them.
     */
    private boolean updateLaborViaApi,updateGraph;

    public boolean isUpdateLaborViaApi() {
        return updateLaborViaApi;
    }

    public void setUpdateLaborViaApi(boolean updateLaborViaApi) {
        this.updateLaborViaApi = updateLaborViaApi;
    }

    public boolean isUpdateGraph() {
        return updateGraph;
    }

    public void setUpdateGraph(boolean updateGraph) {
        this.updateGraph = updateGraph;
    }
}
