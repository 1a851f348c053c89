package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An audio category from AudioTypeList (typeid 1), also the choices in R.string.ca_type / ca_date.
 */
public class MusicClassifyBean {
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
