/*
 * Groups the ExperienceBean items listed under the JSON key hmodelList with their category name
 * from TypeName. The list has no default, so getExperienceBeans returns null when the key is
 * absent, and callers must check before iterating.
 */
package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 体验分类
 */

public class ExperienceOneBean implements Serializable
{

    private static final long serialVersionUID = 1L;

    @SerializedName("TypeName")
    String typeName;

    @SerializedName("hmodelList")
    ArrayList<ExperienceBean> experienceBeans;

    public ArrayList<ExperienceBean> getExperienceBeans() {
        return experienceBeans;
    }

    public void setExperienceBeans(ArrayList<ExperienceBean> experienceBeans) {
        this.experienceBeans = experienceBeans;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
