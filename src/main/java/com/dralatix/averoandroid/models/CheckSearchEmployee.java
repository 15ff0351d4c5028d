package com.dralatix.averoandroid.models;

/**
 * One employee choice of the check search filters. Gson fills both fields from the "id" and
 * "name" keys of an "employees" entry; the id is what the search sends, the name what the spinner
 * shows.
 */
public class CheckSearchEmployee {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
