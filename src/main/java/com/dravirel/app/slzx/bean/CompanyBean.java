package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A company from CompanyName; sortLetters is its A-Z index letter, set when the list is sorted (not JSON).
 */
public class CompanyBean {
    @SerializedName("Name")
    String name;
    String sortLetters;

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
