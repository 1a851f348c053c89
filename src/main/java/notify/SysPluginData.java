/*
 * Carries the values BizPluginUtil reads from a biz JSON object until they are copied into a
 * NotifyPlugin. An int field that is never set stays 0 and a string stays null, so a key missing
 * from the JSON shows up as 0 or null.
 */
package notify;

public class SysPluginData {

	private String msgbody;
	private int extraFlag;
	private String data;
	private int appId;
	private int bindPid;
	private int syncFlag;

	public String getMsgbody() {
		return msgbody;
	}

	public void setMsgbody(String msgbody) {
		this.msgbody = msgbody;
	}

	public int getExtraFlag() {
		return extraFlag;
	}

	public void setExtraFlag(int extraFlag) {
		this.extraFlag = extraFlag;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;

	}

	public int getBindPid() {
		return bindPid;
	}

	public void setBindPid(int bindPid) {
		this.bindPid = bindPid;

	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;

	}

}
