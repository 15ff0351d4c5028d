/*
 * Bundles three lists of UberUserAllBussiness, UberUserGroup and UberUserGetUser objects, each
 * created empty. The lists are public fields and also have getters and setters, so code can read
 * or replace a list either directly or through its accessors, and both routes see the same
 * reference.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class UberUser {

    public List<UberUserAllBussiness> uberUserAllBussinessList = new ArrayList<>();
    public List<UberUserGroup> uberUserGroupUserList = new ArrayList<>();

    public List<UberUserGetUser> uberUserGetUserList = new ArrayList<>();

    public List<UberUserAllBussiness> getUberUserAllBussinessList() {
        return uberUserAllBussinessList;
    }

    public List<UberUserGetUser> getUberUserGetUserList() {
        return uberUserGetUserList;
    }

    public void setUberUserGetUserList(List<UberUserGetUser> uberUserGetUserList) {
        this.uberUserGetUserList = uberUserGetUserList;
    }

    public List<UberUserGroup> getUberUserGroupUserList() {
        return uberUserGroupUserList;
    }

    public void setUberUserGroupUserList(List<UberUserGroup> uberUserGroupUserList) {
        this.uberUserGroupUserList = uberUserGroupUserList;
    }

    public void setUberUserAllBussinessList(List<UberUserAllBussiness> uberUserAllBussinessList) {
        this.uberUserAllBussinessList = uberUserAllBussinessList;
    }
}
