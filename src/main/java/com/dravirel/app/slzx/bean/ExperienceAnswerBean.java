package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer of a checkup question and the score it adds.
 */
public class ExperienceAnswerBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    String id;
    @SerializedName("Name")
    String content;
    @SerializedName("Num")
    int num;                        // 分值

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }
}
