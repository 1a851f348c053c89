/*
 * Holds one post as Gson fills it, with its nested comments in commentBeans. Two getters reshape
 * raw fields on each call: the send time becomes local text and the picture field becomes a list.
 * Setters let the screen update the counts and the share and collect flags in place after a user
 * action.
 */
package com.dravirel.app.slzx.bean;

import com.dravirel.app.slzx.common.AppManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of a user's community post (UserCardList, GetUserMemidID) with its comments; the keys follow
 * CommunityCommentBean. isDevelop (replies expanded) is UI state, not JSON.
 */
public class CommunityTwoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    String id;
    @SerializedName("Menid")
    String memid;                   // 作者ID
    @SerializedName("MenName")
    String name;
    @SerializedName("Phone")
    String headUrl;                 // 头像
    @SerializedName("AddTime")
    String sendTime;
    @SerializedName("Remark")
    String content;
    @SerializedName("PhoneUrl")
    String contentPics;             // 图片，逗号分隔
    @SerializedName("TypeName")
    String classify;                // 分类名称
    /**
     * Counts and flags start as "0", and Gson keeps these starting values when a key is absent
     * from the JSON, so screens get "0" rather than null.
     */
    @SerializedName("ComCount")
    String commentNum = "0";
    @SerializedName("ShareCount")
    String shareCount = "0";
    @SerializedName("CollenCount")
    String collenCount = "0";
    @SerializedName("fx")
    String fx = "0";                // 是否分享
    @SerializedName("sc")
    String sc = "0";                // 是否收藏
    @SerializedName("fxurl")
    String fxurl;
    @SerializedName("ucomList")
    ArrayList<CommunityCommentBean> commentBeans = new ArrayList<CommunityCommentBean>();
    /**
     * Defaults to false, so replies start collapsed.
     */
    boolean isDevelop;

    public String getId() {
        return id;
    }

    public String getMemid() {
        return memid;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    /** "/Date(ms)/" as local time, like the other beans. */
    public String getSendTime() {
        if (sendTime != null) {
            // substring drops the 6-character "/Date(" prefix and the 2-character ")/" suffix,
            // e.g. "/Date(1000)/" gives "1000", which is then read as epoch milliseconds.
            return AppManager.formatDate(sendTime.substring(6, sendTime.length() - 2), "yyyy-MM-dd HH:mm:ss");
        }
        return sendTime;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getContentPics() {
        // A fresh list is built on every call, so changes to it are not kept in the bean.
        return AppManager.splitPics(contentPics);
    }

    public String getClassify() {
        return classify;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getCollenCount() {
        return collenCount;
    }

    public void setCollenCount(String collenCount) {
        this.collenCount = collenCount;
    }

    public String getFx() {
        return fx;
    }

    public void setFx(String fx) {
        this.fx = fx;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getFxurl() {
        return fxurl;
    }

    public ArrayList<CommunityCommentBean> getCommentBeans() {
        return commentBeans;
    }

    public boolean isDevelop() {
        return isDevelop;
    }

    public void setDevelop(boolean develop) {
        isDevelop = develop;
    }
}
