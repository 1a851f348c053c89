package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user as UserLogin (and the registration and password actions) return it.
 */
public class UserBean {

    @SerializedName("id")
    String id;
    @SerializedName("Name")
    String name;
    @SerializedName("Tel")
    String tel;                     // 手机号
    @SerializedName("Phone")
    String phone;                   // 头像
    @SerializedName("VCode")
    String vCode;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getPhone() {
        return phone;
    }

    public String getvCode() {
        return vCode;
    }
}
