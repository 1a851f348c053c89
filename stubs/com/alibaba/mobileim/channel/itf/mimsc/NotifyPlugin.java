// A small working replacement of the IM SDK's NotifyPlugin: the fields of a plugin/template notification, as the
// parsers set them for the SDK core that reads them.
package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyPlugin {
    private String data, msgbody, syncFlag, itemid, title, imageurl, detailurl, clickParam;
    private int extraFlag, appId, bindPid, expireTime, notifyType, clickType;

    public void setData(String data) { this.data = data; }
    public void setMsgbody(String msgbody) { this.msgbody = msgbody; }
    public void setSyncFlag(String syncFlag) { this.syncFlag = syncFlag; }
    public void setItemid(String itemid) { this.itemid = itemid; }
    public void setTitle(String title) { this.title = title; }
    public void setImageurl(String imageurl) { this.imageurl = imageurl; }
    public void setDetailurl(String detailurl) { this.detailurl = detailurl; }
    public void setClickParam(String clickParam) { this.clickParam = clickParam; }
    public void setExtraFlag(int extraFlag) { this.extraFlag = extraFlag; }
    public void setAppId(int appId) { this.appId = appId; }
    public void setBindPid(int bindPid) { this.bindPid = bindPid; }
    public void setExpireTime(int expireTime) { this.expireTime = expireTime; }
    public void setNotifyType(int notifyType) { this.notifyType = notifyType; }
    public void setClickType(int clickType) { this.clickType = clickType; }
}
