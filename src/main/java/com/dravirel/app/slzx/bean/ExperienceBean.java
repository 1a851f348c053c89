/*
 * Holds one experience item as Gson reads it from server JSON, including its column id and name, a
 * template URL, an interpretation text and its label, and a share URL. The separate date field has
 * no key binding and is returned raw, while getAddTime formats the server's /Date(...)/ value on
 * each call. ExperienceOneBean groups lists of these under a type name.
 */
package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;
import com.dravirel.app.slzx.common.AppManager;

import java.io.Serializable;

public class ExperienceBean implements Serializable {

    private static final long serialVersionUID = 1L;
    String date;                            // 时间
    @SerializedName("Name")
    String title;
    @SerializedName("Phone")
    String pic;
    @SerializedName("Remark")
    String content;
    @SerializedName("id")
    String id;
    /**
     * Read as a JSON boolean here, whereas CommunityOneBean keeps IsDelete as a String.
     */
    @SerializedName("IsDelete")
    boolean isDelete;
    @SerializedName("AddTime")
    String addTime;
    @SerializedName("TemplateUrl")
    String templateUrl;
    @SerializedName("STypeid")
    String sTypeid;                 // 栏目ＩＤ
    @SerializedName("STypeName")
    String sTypeName;               // 栏目名称
    @SerializedName("BackRemark")
    String backRemark;                  // 解读
    /**
     * analysisName and fxurl default to an empty string, so their getters give "" instead of null
     * when the keys are absent.
     */
    @SerializedName("AnalysisName")
    String  analysisName = "";                  // 解读名称
    @SerializedName("fxurl")
    String  fxurl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Uses the same conversion as the other beans: "/Date(1285179401000)/" becomes substring(6,
     * 19) = "1285179401000", which AppManager.formatDate formats. Null passes through, and a value
     * under eight characters throws.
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

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getsTypeid() {
        return sTypeid;
    }

    public void setsTypeid(String sTypeid) {
        this.sTypeid = sTypeid;
    }

    public String getsTypeName() {
        return sTypeName;
    }

    public void setsTypeName(String sTypeName) {
        this.sTypeName = sTypeName;
    }

    public String getBackRemark() {
        return backRemark;
    }

    public void setBackRemark(String backRemark) {
        this.backRemark = backRemark;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAnalysisName() {
        return analysisName;
    }

    public void setAnalysisName(String analysisName) {
        this.analysisName = analysisName;
    }

    public String getFxurl() {
        return fxurl;
    }

    public void setFxurl(String fxurl) {
        this.fxurl = fxurl;
    }
}
