/*
 * Gson model of a community post category, mapping the JSON keys "id" and "TypeName" to id and
 * name; the fixed serialVersionUID keeps serialized copies readable across builds of the class.
 */
package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A community post category from AudioTypeList (typeid 3); passed as an extra.
 */
public class CommunityTopicClassifyBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    String id;
    @SerializedName("TypeName")
    String name;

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
}
