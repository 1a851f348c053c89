package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A checkup category from HeartSendType; one tab of the checkup screen.
 */
public class ExperienceTypeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    String id;
    @SerializedName("TypeName")
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
