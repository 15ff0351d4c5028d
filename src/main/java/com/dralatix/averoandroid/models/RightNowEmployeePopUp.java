/*
 * Wraps the list of RightNowPopUpEmployeeItem entries shown together in one container. toString
 * delegates to the list's own toString.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class RightNowEmployeePopUp {
    /**
     * Package-private, so classes in this package can reach it directly. It starts empty, and the
     * getter returns this live list.
     */
    List<RightNowPopUpEmployeeItem> rightNowPopUpEmployeeItems = new ArrayList<>();

    public List<RightNowPopUpEmployeeItem> getRightNowPopUpEmployeeItems() {
        return rightNowPopUpEmployeeItems;
    }

    public void setRightNowPopUpEmployeeItems(List<RightNowPopUpEmployeeItem> rightNowPopUpEmployeeItems) {
        this.rightNowPopUpEmployeeItems = rightNowPopUpEmployeeItems;
    }

    @Override
    public String toString() {
        return "RightNowEmployeePopUp{" +
                "rightNowPopUpEmployeeItems=" + rightNowPopUpEmployeeItems +
                '}';
    }
}
