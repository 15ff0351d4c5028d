package com.dralatix.averoandroid.models;

/**
 * One table choice of the check search filters. The table has no id of its own: its
 * "description" is both shown and sent back as tableDesc.
 */
public class CheckSearchTable {

    private String description;

    public String getDescription() {
        return description;
    }
}
