/*
 * Carries a set of message and online settings as five int values and two string times, with plain
 * accessors and a toString that lists every field. Nothing here checks ranges or formats; values
 * are stored as given.
 */
package settings;

public class CommonSettingsModel {
    /**
     * "keepOnline": 保持PC在线
     "receiveWwPcOL": 是否接收旺旺离线消息
     "pushWwPcOL": 推送旺旺PC离线消息
     "nonPushAtNight": 免打扰
     "msgRemindNoDisturbType"：消息提醒类型
     "msgRemindNoDisturbTimeStart": 免打扰开始时间
     "msgRemindNoDisturbTimeEnd": 免打扰结束时间
     */
    private int receiveWwPcOL;
    /**
     * No range is enforced on these int settings; each is 0 after the no-arg constructor.
     */
    private int keepOnline;
    private int pushWwPcOL;
    private int nonPushAtNight;
    private int msgRemindNoDisturbType;
    /**
     * Start and end times are free-form strings; neither their format nor their order is checked
     * here, and both are null after the no-arg constructor.
     */
    private String msgRemindNoDisturbTimeStart;
    private String msgRemindNoDisturbTimeEnd;

    public CommonSettingsModel() {
    }

    /**
     * Arguments follow this order, not the field order: receiveWwPcOL comes first and keepOnline
     * second, so swapping two ints compiles but stores each in the other field.
     */
    public CommonSettingsModel(int receiveWwPcOL, int keepOnline, int pushWwPcOL, int nonPushAtNight,
                               int msgRemindNoDisturbType, String msgRemindNoDisturbTimeStart, String msgRemindNoDisturbTimeEnd) {
        this.receiveWwPcOL = receiveWwPcOL;
        this.keepOnline = keepOnline;
        this.pushWwPcOL = pushWwPcOL;
        this.nonPushAtNight = nonPushAtNight;
        this.msgRemindNoDisturbType = msgRemindNoDisturbType;
        this.msgRemindNoDisturbTimeStart = msgRemindNoDisturbTimeStart;
        this.msgRemindNoDisturbTimeEnd = msgRemindNoDisturbTimeEnd;
    }

    public int getKeepOnline() {
        return keepOnline;
    }

    public void setKeepOnline(int keepOnline) {
        this.keepOnline = keepOnline;
    }

    public int getNonPushAtNight() {
        return nonPushAtNight;
    }

    public void setNonPushAtNight(int nonPushAtNight) {
        this.nonPushAtNight = nonPushAtNight;
    }

    public int getPushWwPcOL() {
        return pushWwPcOL;
    }

    public void setPushWwPcOL(int pushWwPcOL) {
        this.pushWwPcOL = pushWwPcOL;
    }

    public int getReceiveWwPcOL() {
        return receiveWwPcOL;
    }

    public void setReceiveWwPcOL(int receiveWwPcOL) {
        this.receiveWwPcOL = receiveWwPcOL;
    }

    public String getMsgRemindNoDisturbTimeEnd() {
        return msgRemindNoDisturbTimeEnd;
    }

    public void setMsgRemindNoDisturbTimeEnd(String msgRemindNoDisturbTimeEnd) {
        this.msgRemindNoDisturbTimeEnd = msgRemindNoDisturbTimeEnd;
    }

    public String getMsgRemindNoDisturbTimeStart() {
        return msgRemindNoDisturbTimeStart;
    }

    public void setMsgRemindNoDisturbTimeStart(String msgRemindNoDisturbTimeStart) {
        this.msgRemindNoDisturbTimeStart = msgRemindNoDisturbTimeStart;
    }

    public int getMsgRemindNoDisturbType() {
        return msgRemindNoDisturbType;
    }

    public void setMsgRemindNoDisturbType(int msgRemindNoDisturbType) {
        this.msgRemindNoDisturbType = msgRemindNoDisturbType;
    }

    @Override
    public String toString() {
        // The label differs from the class name and keepOnline prints first; the time strings are
        // quoted, so a null prints as 'null'.
        return "YWCommonSettingsModel{" +
                "keepOnline=" + keepOnline +
                ", receiveWwPcOL=" + receiveWwPcOL +
                ", pushWwPcOL=" + pushWwPcOL +
                ", nonPushAtNight=" + nonPushAtNight +
                ", msgRemindNoDisturbType=" + msgRemindNoDisturbType +
                ", msgRemindNoDisturbTimeStart='" + msgRemindNoDisturbTimeStart + '\'' +
                ", msgRemindNoDisturbTimeEnd='" + msgRemindNoDisturbTimeEnd + '\'' +
                '}';
    }
}
