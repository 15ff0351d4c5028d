/*
 * Wraps a list of ApproachOverTime rows that starts empty, not null.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class ApproachingOvertimes {
    private List<ApproachOverTime> approachOverTimes = new ArrayList<>();
    public List<ApproachOverTime> getApproachOverTimes() {
        return approachOverTimes;
    }
    public void setApproachOverTimes(List<ApproachOverTime> approachOverTimes) {
        // Keeps the passed list itself, not a copy.
        this.approachOverTimes = approachOverTimes;
    }

}
