/*
 * Wraps a list of LogbookDatashotItem rows. The list starts empty and can be replaced wholesale
 * through the setter.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class LogbookDatashot {
    private List<LogbookDatashotItem> logbookDatashotItems;

    public List<LogbookDatashotItem> getLogbookDatashotItems() {
        return logbookDatashotItems;
    }

    public void setLogbookDatashotItems(List<LogbookDatashotItem> logbookDatashotItems) {
        this.logbookDatashotItems = logbookDatashotItems;
    }

    public LogbookDatashot() {
        logbookDatashotItems = new ArrayList<>();
    }
}
