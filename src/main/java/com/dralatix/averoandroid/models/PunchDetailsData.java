/*
 * Wraps a list of PunchDetails records in one container.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class PunchDetailsData {
    /**
     * Starts as an empty list, so the getter gives null only after the setter is passed null; the
     * getter hands back the live list itself.
     */
    private List<PunchDetails> punchDetailsList = new ArrayList<>();

    public List<PunchDetails> getPunchDetailsList() {
        return punchDetailsList;
    }

    public void setPunchDetailsList(List<PunchDetails> punchDetailsList) {
        this.punchDetailsList = punchDetailsList;
    }
}
