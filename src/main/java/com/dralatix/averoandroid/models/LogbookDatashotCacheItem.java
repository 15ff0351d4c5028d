/*
 * Pairs a LogbookDatashot result with the anchor date, business id and template id it belongs to.
 */
package com.dralatix.averoandroid.models;

public class LogbookDatashotCacheItem {
    private String anchorDate, businessId, templateId;
    private LogbookDatashot logbookDatashot;

    public LogbookDatashotCacheItem(String anchorDate, String businessId, String templateId, LogbookDatashot logbookDatashot) {
        this.anchorDate = anchorDate;
        this.businessId = businessId;
        this.templateId = templateId;
        this.logbookDatashot = logbookDatashot;
    }

    /**
     * Only anchorDate, businessId and templateId take part, compared by String.equals, and the
     * wrapped logbookDatashot is ignored. obj is cast straight to this class, so it must be one.
     */
    public boolean equals(Object obj) {
        LogbookDatashotCacheItem object = (LogbookDatashotCacheItem)obj;
        if(anchorDate.equals(object.anchorDate) && businessId.equals(object.businessId) && templateId.equals(object.templateId)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the stored payload as it was passed to the constructor, including null.
     */
    public LogbookDatashot getLogbookDatashotObject() {
        return logbookDatashot;
    }
}
