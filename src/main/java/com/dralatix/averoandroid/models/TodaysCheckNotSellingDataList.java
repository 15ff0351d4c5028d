/*
 * Wraps a single list of check id strings, created empty so getCheckIdList returns a non-null list
 * until a setter supplies null; the setter stores the given list itself rather than a copy.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class TodaysCheckNotSellingDataList {
    List<String> checkIdList = new ArrayList<String>();

    /**
     * No args constructor for use in serialization
     *
     */
    public TodaysCheckNotSellingDataList() {
    }

    public List<String> getCheckIdList() {
        return checkIdList;
    }

    public void setCheckIdList(List<String> checkIdList) {
        this.checkIdList = checkIdList;
    }

    @Override
    public String toString() {
        return "TodaysCheckNotSellingDataList{" +
                "checkIdList=" + checkIdList +
                '}';
    }
}
