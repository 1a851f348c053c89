// A small working replacement of the IM SDK's NotifyPlugin: the fields of a plugin/template notification.
package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyPlugin {
    private String data, msgbody, syncFlag, itemid, title, imageurl, detailurl, clickParam;
    private int extraFlag, appId, bindPid, expireTime, notifyType, clickType;

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getMsgbody() { return msgbody; }
    public void setMsgbody(String msgbody) { this.msgbody = msgbody; }
    public String getSyncFlag() { return syncFlag; }
    public void setSyncFlag(String syncFlag) { this.syncFlag = syncFlag; }
    public String getItemid() { return itemid; }
    public void setItemid(String itemid) { this.itemid = itemid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImageurl() { return imageurl; }
    public void setImageurl(String imageurl) { this.imageurl = imageurl; }
    public String getDetailurl() { return detailurl; }
    public void setDetailurl(String detailurl) { this.detailurl = detailurl; }
    public String getClickParam() { return clickParam; }
    public void setClickParam(String clickParam) { this.clickParam = clickParam; }
    public int getExtraFlag() { return extraFlag; }
    public void setExtraFlag(int extraFlag) { this.extraFlag = extraFlag; }
    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public int getBindPid() { return bindPid; }
    public void setBindPid(int bindPid) { this.bindPid = bindPid; }
    public int getExpireTime() { return expireTime; }
    public void setExpireTime(int expireTime) { this.expireTime = expireTime; }
    public int getNotifyType() { return notifyType; }
    public void setNotifyType(int notifyType) { this.notifyType = notifyType; }
    public int getClickType() { return clickType; }
    public void setClickType(int clickType) { this.clickType = clickType; }
}
