/*
 * Pairs a name with a list of RightNowRvcData rows and prints both through toString.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class RightNowMinCategoryData {

    private String rvc_name;
    /**
     * Starts as an empty list so getRvc_data returns a usable list until setRvc_data replaces it;
     * the getter hands out this same list, so adding to its result changes this object.
     */
    List<RightNowRvcData> rvc_data= new ArrayList<>();

    public String getRvc_name() {
        return rvc_name;
    }

    public void setRvc_name(String rvc_name) {
        this.rvc_name = rvc_name;
    }

    public List<RightNowRvcData> getRvc_data() {
        return rvc_data;
    }

    public void setRvc_data(List<RightNowRvcData> rvc_data) {
        this.rvc_data = rvc_data;
    }

    @Override
    public String toString() {
        return "RightNowMinCategoryData{" +
                "rvc_name='" + rvc_name + '\'' +
                ", rvc_data=" + rvc_data +
                '}';
    }
}
