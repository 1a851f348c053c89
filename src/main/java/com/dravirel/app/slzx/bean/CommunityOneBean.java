/*
 * Holds one community post as Gson maps it from server JSON: ids, author, title, body, image,
 * counters kept as strings, a pin flag, and the viewer's share, collect and like markers.
 * getAddTime converts the server's /Date(...)/ timestamp into a formatted string on each read.
 * Every other getter returns its field unchanged.
 */
package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;
import com.dravirel.app.slzx.common.AppManager;

import java.io.Serializable;

public class CommunityOneBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    String id;                      // 编号
    @SerializedName("Phone")
    String picUrl;
    @SerializedName("Tilte")
    String title;
    @SerializedName("Remark")
    String content;
    @SerializedName("ComCount")
    String commentNum;              // 评论数量
    @SerializedName("ReadCount")
    String lookNum;                 // 浏览
    @SerializedName("AddTime")
    String addTime;                 // 发布时间
    /**
     * Bound as a boolean, unlike the counters, which are strings. Gson leaves it false when IsTop
     * is absent.
     */
    @SerializedName("IsTop")
    boolean isTop;                  // 是否是顶部置顶
    @SerializedName("ShareCount")
    String shareCount;              // 分享数量
    @SerializedName("CollenCount")
    String collenCount;             // 收藏数量
    /**
     * IsDelete is held as a String here, while ExperienceBean and HomeTypeBean read the same key
     * into a boolean.
     */
    @SerializedName("IsDelete")
    String isDelete;
    @SerializedName("Manid")
    String manid;
    @SerializedName("ManName")
    String manName;
    /**
     * fx, sc and dz default to "0", so they are non-null when the server omits them.
     * HomeTypeBean's fields for the same keys have no default.
     */
    @SerializedName("fx")
    String fx = "0";                    // 是否分享
    @SerializedName("sc")
    String sc = "0";                    // 是否收藏
    @SerializedName("dz")
    String dz = "0";                   // 是否点赞
    @SerializedName("fxurl")
    String fxurl;                       // 分享的URL
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getLookNum() {
        return lookNum;
    }

    public void setLookNum(String lookNum) {
        this.lookNum = lookNum;
    }

    /**
     * Strips the six-character prefix and two-character suffix from a value like
     * "/Date(1285179401000)/", giving "1285179401000", and formats those digits through
     * AppManager.formatDate as yyyy-MM-dd HH:mm:ss. Null comes back as null, and a non-null value
     * under eight characters makes substring throw.
     */
    public String getAddTime() {
        if (addTime != null) {
            return AppManager.formatDate(addTime.substring(6, addTime.length() - 2), "yyyy-MM-dd HH:mm:ss");
        }
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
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

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getManid() {
        return manid;
    }

    public void setManid(String manid) {
        this.manid = manid;
    }

    public String getManName() {
        return manName;
    }

    public void setManName(String manName) {
        this.manName = manName;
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

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    /**
     * Static accessor for the serialization version. Changing serialVersionUID stops instances
     * serialized under the old value from being read back.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getFxurl() {
        return fxurl;
    }

    public void setFxurl(String fxurl) {
        this.fxurl = fxurl;
    }
}
