/*
 * Builds the JSON for sending a tribe message: tribe id, uuid, time, type, content, pass-through
 * data and, when members are mentioned, an atmembers array. Callers set the fields, then call
 * packData. packData maps the stored message type to its tribe value in place and encodes each
 * mentioned member id through AccountUtils and Base64Util. unpackData returns 0 without parsing.
 */
package tribe;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.wxlib.util.Base64Util;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群消息编码
 *
 */
public class TribeMsgPacker implements JsonPacker {
	private static final String DISPLAY_NAME_KEY = "displayName";
	private static final String UID_KEY = "uid";
	private long tribeId;
	private long msgUuid;
	private long msgTime;
	private int msgType;
	private String msgContent;
	private String extData;// 透传数据
	private int atFlag = 0;// 包含@标记
	/**
	 * atUids takes precedence over atMembers: when both are set, only atUids is written.
	 */
	private List<String> atUids;// @群成员uids
	private List<HashMap<String, String>> atMembers;

	public long getTribeId() {
		return tribeId;
	}

	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}

	public long getMsgUuid() {
		return msgUuid;
	}

	public void setMsgUuid(long msgUuid) {
		this.msgUuid = msgUuid;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	@Override
	public String packData() {
		JSONObject sendTribeMsgJson = new JSONObject();
		try {
			sendTribeMsgJson.put("tid", tribeId);
			sendTribeMsgJson.put("uuid", msgUuid);
			sendTribeMsgJson.put("msgTime", msgTime);

			// 转换为群消息类型
			if(msgType == 6){
				msgType = 0;
			}
			if(msgType == 1 || msgType == 4){
				msgType = WXType.WXTribeMsgType.image.getValue();
			}

			if( msgType == 55 || msgType == 52){
				msgType = 9;
			}

			sendTribeMsgJson.put("msgType", msgType);
			sendTribeMsgJson.put("msgContent", msgContent);
			sendTribeMsgJson.put("extData", extData);
			// A negative atFlag leaves "atFlag" out of the JSON.
			if (atFlag >= 0) {
				sendTribeMsgJson.put("atFlag", atFlag);
			}
			JSONArray array;
			// Mentions are written only when atFlag is exactly 1. Other non-negative flags are
			// sent without atmembers, and so is flag 1 when both lists are null.
			if (atFlag == 1) {
				array = new JSONArray();
				if (atUids != null) {
					if (atUids.size() > 0) {
						for (String atUid : atUids) {
							JSONObject object = new JSONObject();
							// Each id is converted with AccountUtils.toTaobaoUserId, lowercased,
							// then encoded with fetchEcodeLongUserId before it is written under
							// uid.
							atUid = Base64Util.fetchEcodeLongUserId(AccountUtils.toTaobaoUserId(atUid).toLowerCase());
							object.put(UID_KEY, atUid);
							array.put(object);
						}
					} else {
						// An empty list puts null, which org.json treats as removing the key, and
						// returns at once. The message then carries atFlag 1 with no atmembers.
						sendTribeMsgJson.put("atmembers", (JSONArray) null);
						return sendTribeMsgJson.toString();
					}
					sendTribeMsgJson.put("atmembers", array);
					if(IMChannel.DEBUG)
						ChannelLogger.d("@tribe","atMembers:"+array.toString());
				} else if (atMembers != null) {
					if (atMembers.size() > 0) {
						for (HashMap<String, String> atMap : atMembers) {
							JSONObject object = new JSONObject();
							// The uid entry goes through the same conversion as atUids.
							// displayName is copied unconverted, and a missing one leaves that key
							// out through the null put.
							String atId = Base64Util.fetchEcodeLongUserId(AccountUtils.toTaobaoUserId(atMap.get(UID_KEY)).toLowerCase());
							object.put(UID_KEY, atId);
							object.put(DISPLAY_NAME_KEY, atMap.get(DISPLAY_NAME_KEY));
							array.put(object);
						}
					} else {
						sendTribeMsgJson.put("atmembers", (JSONArray) null);
						return sendTribeMsgJson.toString();
					}
					sendTribeMsgJson.put("atmembers", array);
					if(IMChannel.DEBUG)
						ChannelLogger.d("@tribe","atMembers:"+array.toString());
				}
			}

			return sendTribeMsgJson.toString();
		} catch (JSONException e) {
			ChannelLogger.e("WxException", e.getMessage(), e);
		}
		return null;
	}

	@Override
	public int unpackData(String json) {
		return 0;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

	public int getAtFlag() {
		return atFlag;
	}

	public void setAtFlag(int flag) {
		this.atFlag = flag;
	}

	public List<String> getAtUids() {
		return atUids;
	}

	public void setAtUids(List<String> atUids) {
		this.atUids = atUids;
	}

	public void setAtMembers(List<HashMap<String, String>> atMembers) {
		this.atMembers = atMembers;		
	}

}
