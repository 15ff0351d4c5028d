/*
 * Pairs a LogbookData result with the anchor date, business id and template id it belongs to.
 */
package com.dralatix.averoandroid.models;

public class LogbookDataCacheItem {
    private String anchorDate, businessId, templateId;
    private LogbookData logbookData;

    public LogbookDataCacheItem(String anchorDate, String businessId, String templateId, LogbookData logbookData) {
        this.anchorDate = anchorDate;
        this.businessId = businessId;
        this.templateId = templateId;
        this.logbookData = logbookData;
    }

    /**
     * Equality needs anchorDate, businessId and templateId all to match by String.equals, while
     * logbookData is ignored. obj is cast straight to this class, so it must be one.
     */
    public boolean equals(Object obj) {
        LogbookDataCacheItem object = (LogbookDataCacheItem)obj;
        if(anchorDate.equals(object.anchorDate) && businessId.equals(object.businessId) && templateId.equals(object.templateId)) {
            return true;
        }
        return false;
    }

    public LogbookData getLogbookData() {
        return logbookData;
    }
}
