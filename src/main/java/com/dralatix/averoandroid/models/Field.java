package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One field of a logbook template with the entries users wrote in it. Size, order and type are
 * kept as the received text. The entry list starts empty, not null. Fields sort by their order.
 */
public class Field implements Comparable<Field> {
    private String id;
    private String name;
    private String size;
    private String order;
    private String type;
    private boolean editable;
    private List<Entry> entries;

    public Field() {
        entries = new ArrayList<>();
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

    public void setSize(String size) {
        this.size = size;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Returns the live list, so callers that add to it change this field.
     */
    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    /**
     * Compares the order values as numbers, so "9" sorts before "10". An order that is null or not
     * a number makes the two fields tie.
     */
    @Override
    public int compareTo(Field another) {
        try {
            return Float.compare(Float.parseFloat(order), Float.parseFloat(another.order));
        } catch (Exception e) {
            return 0;
        }
    }
}
