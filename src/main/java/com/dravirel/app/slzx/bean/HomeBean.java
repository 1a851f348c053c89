/*
 * Holds one home-page section: Gson fills its type name from SendName and its HomeTypeBean items
 * from SendModel. homeBeans and bannarPics have no key binding, so Gson fills them only from keys
 * with those exact names under default naming; otherwise they are set through their setters.
 * homeBeans nests further HomeBean sections inside this one.
 */
package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页
 */

public class HomeBean implements Serializable
{

    private static final long       serialVersionUID    = 1L;

    @SerializedName("SendModel")
    ArrayList<HomeTypeBean>         homeTypeBeans;

    @SerializedName("SendName")
    String                          typeName;

    ArrayList<HomeBean>             homeBeans;

    ArrayList<String>               bannarPics;                      // banner

    public ArrayList<String> getBannarPics ( )
    {
        return bannarPics;
    }

    public void setBannarPics ( ArrayList<String> bannarPics )
    {
        this.bannarPics = bannarPics;
    }

    public ArrayList<HomeBean> getHomeBeans ( )
    {
        return homeBeans;
    }

    public void setHomeBeans ( ArrayList<HomeBean> homeBeans )
    {
        this.homeBeans = homeBeans;
    }

    public String getTypeName ( )
    {
        return typeName;
    }

    public void setTypeName ( String typeName )
    {
        this.typeName = typeName;
    }

    public ArrayList<HomeTypeBean> getHomeTypeBeans ( )
    {
        return homeTypeBeans;
    }

    public void setHomeTypeBeans ( ArrayList<HomeTypeBean> homeTypeBeans )
    {
        this.homeTypeBeans = homeTypeBeans;
    }
}
