package com.dralatix.averoandroid.models;

/**
 * One unit of the chosen business group. Gson fills the fields by name from the "data" array of
 * the unit reply, e.g. {"unitNum":"U1","unitName":"Demo Bistro"}. unitNum is the id sent when the
 * unit's users are requested.
 */
public class UberUserGroup {

    private String unitNum;
    private String unitName;

    public String getUnitNum() {
        return unitNum;
    }

    public String getUnitName() {
        return unitName;
    }
}
