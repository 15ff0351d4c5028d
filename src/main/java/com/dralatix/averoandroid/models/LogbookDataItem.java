package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One logbook template with its fields. The order is kept as the received text. The field list
 * starts empty, not null.
 */
public class LogbookDataItem {
    private String id;
    private String name;
    private String order;
    private List<Field> fields;

    public LogbookDataItem() {
        fields = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Returns the live list, so callers that add to it change this item.
     */
    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }
}
