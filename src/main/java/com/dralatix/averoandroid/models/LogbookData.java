/*
 * Holds a list of LogbookDataItem entries and one flag that callers set and read.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class LogbookData {
    private List<LogbookDataItem> logbookDataItems;

    /**
     * This flag defaults to false, and only its setter changes it.
     */
    private boolean updateLogbookViaApi;

    public boolean isUpdateLogbookViaApi() {
        return updateLogbookViaApi;
    }

    public void setUpdateLogbookViaApi(boolean updateLogbookViaApi) {
        this.updateLogbookViaApi = updateLogbookViaApi;
    }

    public List<LogbookDataItem> getLogbookDataItems() {
        return logbookDataItems;
    }

    public void setLogbookDataItems(List<LogbookDataItem> logbookDataItems) {
        this.logbookDataItems = logbookDataItems;
    }

    /**
     * The item list starts as an empty ArrayList, so it is never null unless the setter stores
     * null.
     */
    public LogbookData() {
        logbookDataItems = new ArrayList<>();
    }
}
