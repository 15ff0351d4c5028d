package com.dralatix.averoandroid.models;

/**
 * One user of the chosen unit. Gson fills the fields by name from the "data" array of the user
 * reply, e.g. {"userId":"301","userName":"Bea Manager"}. userId is the id the uber login is sent
 * with.
 */
public class UberUserGetUser {

    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
