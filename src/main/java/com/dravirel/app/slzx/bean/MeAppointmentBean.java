/*
 * Holds one appointment record as Gson maps it from server JSON: its id, description, status,
 * member, PreTime, PreWay and Timeinter values, a consult flag, and the CL-prefixed remark, man
 * id, man name and score, plus the SCAddTime value. getStartDate and getFinishDate turn the
 * server's /Date(...)/ strings into readable text on each call, the start as a date only and the
 * finish as a date and time. addTime and sCAddTime are returned exactly as received.
 */
package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;
import com.dravirel.app.slzx.common.AppManager;

import java.io.Serializable;

/**
 * 预约
 */

public class MeAppointmentBean implements Serializable
{
    private static final long     serialVersionUID = 1L;

    @SerializedName("id")
    String                        id;

    /**
     * The server key Remark fills title and Status fills state, so the Java names differ from the
     * JSON keys.
     */
    @SerializedName("Remark")
    String                        title;

    @SerializedName("Status")
    String                        state;

    @SerializedName("Memid")
    String                        memid;

    @SerializedName("PreTime")
    String                        startDate;

    @SerializedName("CLAddTime")
    String                        finishDate;

    @SerializedName("AddTime")
    String                        addTime;

    @SerializedName("ATypeid")
    String                        aTypeid;

    @SerializedName("PreWay")
    String                        preWay;

    @SerializedName("Timeinter")
    String                        timeinter;

    /**
     * Primitive, so it is false when IsConsult is absent.
     */
    @SerializedName("IsConsult")
    boolean                       isConsult;

    /* 结束追问的内容 */
    @SerializedName("CLRemark")
    String                        cLRemark;

    @SerializedName("CLManid")
    String                        cLManid;

    @SerializedName("CLManName")
    String                        cLManName;

    @SerializedName("CLScore")
    String                        cLScore;

    @SerializedName("SCAddTime")
    String                        sCAddTime;

    public String getId ( )
    {
        return id;
    }

    public void setId ( String id )
    {
        this.id = id;
    }

    public String getTitle ( )
    {
        return title;
    }

    public void setTitle ( String title )
    {
        this.title = title;
    }

    public String getState ( )
    {
        return state;
    }

    public void setState ( String state )
    {
        this.state = state;
    }

    /**
     * Formats with "yyyy-MM-dd " (date only, with a trailing space). For "/Date(1285179401000)/",
     * substring(6, 19) hands "1285179401000" to AppManager.formatDate, and no time of day appears.
     * Null passes through, and a non-null value under eight characters throws.
     */
    public String getStartDate ( )
    {
        if (startDate != null) {
            return AppManager.formatDate(startDate.substring(6, startDate.length() - 2), "yyyy-MM-dd ");
        }
        return startDate;
    }

    public void setStartDate ( String startDate )
    {
        this.startDate = startDate;
    }

    /**
     * Uses the same extraction as getStartDate but with the full yyyy-MM-dd HH:mm:ss pattern, so
     * finish times keep hours, minutes and seconds.
     */
    public String getFinishDate ( )
    {
        if (finishDate != null) {
            return AppManager.formatDate(finishDate.substring(6, finishDate.length() - 2), "yyyy-MM-dd HH:mm:ss");
        }
        return finishDate;
    }

    public void setFinishDate ( String finishDate )
    {
        this.finishDate = finishDate;
    }

    public String getMemid ( )
    {
        return memid;
    }

    public void setMemid ( String memid )
    {
        this.memid = memid;
    }

    /**
     * Unlike getAddTime in the other beans, this one returns the stored string unconverted, so
     * callers receive whatever form the server sent.
     */
    public String getAddTime ( )
    {
        return addTime;
    }

    public void setAddTime ( String addTime )
    {
        this.addTime = addTime;
    }

    public boolean isConsult ( )
    {
        return isConsult;
    }

    public void setConsult ( boolean consult )
    {
        isConsult = consult;
    }

    public String getaTypeid ( )
    {
        return aTypeid;
    }

    public void setaTypeid ( String aTypeid )
    {
        this.aTypeid = aTypeid;
    }

    public String getPreWay ( )
    {
        return preWay;
    }

    public void setPreWay ( String preWay )
    {
        this.preWay = preWay;
    }

    public String getTimeinter ( )
    {
        return timeinter;
    }

    public void setTimeinter ( String timeinter )
    {
        this.timeinter = timeinter;
    }

    public String getcLRemark ( )
    {
        return cLRemark;
    }

    public void setcLRemark ( String cLRemark )
    {
        this.cLRemark = cLRemark;
    }

    public String getcLManid ( )
    {
        return cLManid;
    }

    public void setcLManid ( String cLManid )
    {
        this.cLManid = cLManid;
    }

    public String getcLManName ( )
    {
        return cLManName;
    }

    public void setcLManName ( String cLManName )
    {
        this.cLManName = cLManName;
    }

    public String getcLScore ( )
    {
        return cLScore;
    }

    public void setcLScore ( String cLScore )
    {
        this.cLScore = cLScore;
    }

    /**
     * Also returned raw, without the date conversion that getFinishDate applies.
     */
    public String getsCAddTime ( )
    {
        return sCAddTime;
    }

    public void setsCAddTime ( String sCAddTime )
    {
        this.sCAddTime = sCAddTime;
    }

    public static long getSerialversionuid ( )
    {
        return serialVersionUID;
    }
}
