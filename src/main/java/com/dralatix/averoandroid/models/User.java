package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as filled from the login response: identity, token, businesses, group, roles
 * and attribute lookups, plus flags that record how the current screen was reached (from a
 * notification, a push notification, an insight or a Today's Check screen). All flags start false.
 */
public class User {
    private String id;
    private String token;
    private String userName;
    private String firstName;
    private String lastName;
    /**
     * Starts empty, so lookups before a login find nothing rather than failing.
     */
    private List<Business> businesses = new ArrayList<>();
    private Group group;
    private AttributesAndTypes attributesAndTypes;
    private List<String> roles;
    private boolean laborContainsInRoles;
    /**
     * Time of the last notification fetch, as epoch milliseconds in text form.
     */
    private String notifTime;
    private boolean notification;
    private boolean pushNotification;
    private boolean notificationInsight;
    private boolean todaysCheckPopupMetric;
    private boolean todaysCheckResult;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * First and last name joined by one space, as shown on the info screens.
     */
    public String getFullUserName() {
        return firstName + " " + lastName;
    }

    public List<Business> getBusinesses() {
        return businesses;
    }

    public void setBusinesses(List<Business> businesses) {
        this.businesses = businesses;
    }

    /**
     * Returns the first business with the given id, or null when the user has none with that id.
     */
    public Business getBusinessById(String businessId) {
        for (Business business : businesses) {
            if (business.getId() != null && business.getId().equals(businessId)) {
                return business;
            }
        }
        return null;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public AttributesAndTypes getAttributesAndTypes() {
        return attributesAndTypes;
    }

    public void setAttributesAndTypes(AttributesAndTypes attributesAndTypes) {
        this.attributesAndTypes = attributesAndTypes;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public boolean isLaborContainsInRoles() {
        return laborContainsInRoles;
    }

    public void setLaborContainsInRoles(boolean laborContainsInRoles) {
        this.laborContainsInRoles = laborContainsInRoles;
    }

    public String getNotifTime() {
        return notifTime;
    }

    public void setNotifTime(String notifTime) {
        this.notifTime = notifTime;
    }

    public boolean isFromNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public boolean isFromPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(boolean pushNotification) {
        this.pushNotification = pushNotification;
    }

    public boolean isFromInsight() {
        return notificationInsight;
    }

    public void setNotificationInsight(boolean notificationInsight) {
        this.notificationInsight = notificationInsight;
    }

    public boolean isFromTodaysCheckPopupMetric() {
        return todaysCheckPopupMetric;
    }

    public void setTodaysCheckPopupMetric(boolean todaysCheckPopupMetric) {
        this.todaysCheckPopupMetric = todaysCheckPopupMetric;
    }

    public boolean isFromTodaysCheckResult() {
        return todaysCheckResult;
    }

    public void setTodaysCheckResult(boolean todaysCheckResult) {
        this.todaysCheckResult = todaysCheckResult;
    }
}
