package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the notification list. It starts empty rather than null, so callers may clear it or read
 * its size before any fetch.
 */
public class NotificationListData {
    private List<NotificationData> notificationDataList = new ArrayList<>();

    public List<NotificationData> getNotificationDataList() {
        return notificationDataList;
    }

    public void setNotificationDataList(List<NotificationData> notificationDataList) {
        this.notificationDataList = notificationDataList;
    }
}
