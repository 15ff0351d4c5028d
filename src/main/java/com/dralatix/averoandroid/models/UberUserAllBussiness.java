package com.dralatix.averoandroid.models;

/**
 * One business group an uber user may pick from. Gson fills the fields by name from the
 * "data" array of the all-business reply, e.g. {"grpNum":"G1","grpName":"Demo Restaurant Group"}.
 * grpNum is the id sent when the group's units are requested.
 */
public class UberUserAllBussiness {

    private String grpNum;
    private String grpName;

    public String getGrpNum() {
        return grpNum;
    }

    public String getGrpName() {
        return grpName;
    }
}
