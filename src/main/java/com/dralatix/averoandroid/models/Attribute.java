package com.dralatix.averoandroid.models;

/**
 * One attribute of a business together with its attribute type. All four values are kept as the
 * received text and stay null until set.
 */
public class Attribute {
    private String id;
    private String name;
    private String typeId;
    private String typeName;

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

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
