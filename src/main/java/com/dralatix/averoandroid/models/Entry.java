package com.dralatix.averoandroid.models;

/**
 * One user's entry in a logbook field. userId holds the login user name and userName the display
 * name; the time is kept as the received text.
 */
public class Entry {
    private String id;
    private String userId;
    private String userName;
    private String text;
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
