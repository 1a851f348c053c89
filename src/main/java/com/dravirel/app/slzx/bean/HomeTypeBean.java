/*
 * Holds one home-page article or audio item as Gson maps it from server JSON. It carries title
 * text, author, cover image, audio URL, column ids and names, counters and status held as strings,
 * display and delete flags, and the viewer's share, collect and like markers. getData alone
 * reformats, turning the server's /Date(...)/ string into a date-time string through
 * AppManager.formatDate on each call. articleDetailsContentBeans has no key binding and stays null
 * unless a key of that exact name or its setter supplies it.
 */
package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;
import com.dravirel.app.slzx.common.AppManager;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeTypeBean implements Serializable
{
    private static final long                 serialVersionUID        = 1L;

    @SerializedName("TypeName")
    String                                    typeName;
    @SerializedName("Phone")
    String                                    pic;                            // 图片
    /**
     * The server key Name fills content and the key author fills name. The Java names do not match
     * the keys, so follow the annotations when reading values.
     */
    @SerializedName("Name")
    String                                    content;
    @SerializedName("author")
    String                                    name;                           // 作者
    @SerializedName("ReadCount")
    String                                    look;                           // 阅读数量
    /**
     * Stored in the raw /Date(...)/ form. getData converts it but setData stores whatever it is
     * given, so a value set from code must keep that form for getData to work.
     */
    @SerializedName("AddTime")
    String                                    data;                           // 时间
    ArrayList<ArticleDetailsContentBean>      articleDetailsContentBeans;
    @SerializedName("id")
    String                                    id;
    @SerializedName("AudioidUrl")
    String                                    audioidUrl;                     // 音频地址
    @SerializedName("Remark")
    String                                    remark;
    @SerializedName("aTypeid")
    String                                    aTypeid;

    @SerializedName("Status")
    String                                    status;
    /**
     * Bound as a primitive boolean, so it reads false when IsDelete is missing.
     */
    @SerializedName("IsDelete")
    boolean                                   isDelete;
    @SerializedName("Size")
    String                                    size;
    @SerializedName("ClickCount")
    String                                    clickCount;
    @SerializedName("ShareCount")
    String                                    shareCount;
    @SerializedName("CollenCount")
    String                                    collenCount;
    @SerializedName("STypeid")
    String                                    sTypeid;
    /**
     * Primitive flag read through getImgShow rather than an is-prefixed getter. It stays false
     * when ImgShow is absent.
     */
    @SerializedName("ImgShow")
    boolean                                   imgShow;                        // 显示图片
    @SerializedName("aTypeName")
    String                                    aTypeName;                      // 栏目名称
    /**
     * fx, sc and dz have no default, so they are null when the server omits them, unlike
     * CommunityOneBean, where they start as "0".
     */
    @SerializedName("fx")
    String                                    fx;                             // 是否已经分享
    @SerializedName("sc")
    String                                    sc;                             // 是否已收藏
    @SerializedName("dz")
    String                                    dz;                             // 是否点赞
    @SerializedName("fxurl")
    String                                    fxurl;                          // 分享URL地址

    public String getPic ( )
    {
        return pic;
    }

    public void setPic ( String pic )
    {
        this.pic = pic;
    }

    public String getContent ( )
    {
        return content;
    }

    public void setContent ( String content )
    {
        this.content = content;
    }

    public String getName ( )
    {
        return name;
    }

    public void setName ( String name )
    {
        this.name = name;
    }

    public String getLook ( )
    {
        return look;
    }

    public void setLook ( String look )
    {
        this.look = look;
    }

    /**
     * Drops the first six and last two characters and formats the rest as yyyy-MM-dd HH:mm:ss. For
     * the example above, data.length() is 21, so substring(6, 19) passes "1285179401000" to
     * AppManager.formatDate. Null is returned unchanged, and a non-null value under eight
     * characters throws from substring.
     */
    public String getData ( )
    {
        // /Date(1285179401000)/
        if (data != null) {
            return AppManager.formatDate(data.substring(6, data.length() - 2),"yyyy-MM-dd HH:mm:ss");
        }
        return data;
    }

    public void setData ( String data )
    {
        this.data = data;
    }

    public ArrayList<ArticleDetailsContentBean> getArticleDetailsContentBeans ( )
    {
        return articleDetailsContentBeans;
    }

    public void setArticleDetailsContentBeans ( ArrayList<ArticleDetailsContentBean> articleDetailsContentBeans )
    {
        this.articleDetailsContentBeans = articleDetailsContentBeans;
    }

    public String getId ( )
    {
        return id;
    }

    public void setId ( String id )
    {
        this.id = id;
    }

    public String getAudioidUrl ( )
    {
        return audioidUrl;
    }

    public void setAudioidUrl ( String audioidUrl )
    {
        this.audioidUrl = audioidUrl;
    }

    public String getRemark ( )
    {
        return remark;
    }

    public void setRemark ( String remark )
    {
        this.remark = remark;
    }

    public String getaTypeid ( )
    {
        return aTypeid;
    }

    public void setaTypeid ( String aTypeid )
    {
        this.aTypeid = aTypeid;
    }

    public String getStatus ( )
    {
        return status;
    }

    public void setStatus ( String status )
    {
        this.status = status;
    }

    public boolean isDelete ( )
    {
        return isDelete;
    }

    public void setDelete ( boolean delete )
    {
        isDelete = delete;
    }

    public String getSize ( )
    {
        return size;
    }

    public void setSize ( String size )
    {
        this.size = size;
    }

    public String getClickCount ( )
    {
        return clickCount;
    }

    public void setClickCount ( String clickCount )
    {
        this.clickCount = clickCount;
    }

    public String getShareCount ( )
    {
        return shareCount;
    }

    public void setShareCount ( String shareCount )
    {
        this.shareCount = shareCount;
    }

    public String getCollenCount ( )
    {
        return collenCount;
    }

    public void setCollenCount ( String collenCount )
    {
        this.collenCount = collenCount;
    }

    public String getsTypeid ( )
    {
        return sTypeid;
    }

    public void setsTypeid ( String sTypeid )
    {
        this.sTypeid = sTypeid;
    }

    public boolean getImgShow ( )
    {
        return imgShow;
    }

    public void setImgShow ( boolean imgShow )
    {
        this.imgShow = imgShow;
    }

    public String getaTypeName ( )
    {
        return aTypeName;
    }

    public void setaTypeName ( String aTypeName )
    {
        this.aTypeName = aTypeName;
    }

    /**
     * Static accessor for the fixed serialization version shared by every instance.
     */
    public static long getSerialversionuid ( )
    {
        return serialVersionUID;
    }

    public String getFx ( )
    {
        return fx;
    }

    public void setFx ( String fx )
    {
        this.fx = fx;
    }

    public String getSc ( )
    {
        return sc;
    }

    public void setSc ( String sc )
    {
        this.sc = sc;
    }

    public String getDz ( )
    {
        return dz;
    }

    public void setDz ( String dz )
    {
        this.dz = dz;
    }

    public String getFxurl ( )
    {
        return fxurl;
    }

    public void setFxurl ( String fxurl )
    {
        this.fxurl = fxurl;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
