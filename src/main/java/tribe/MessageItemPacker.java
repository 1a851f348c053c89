/*
 * Decodes one incoming tribe message JSON into a MessageItem whose sub type is fixed by the
 * constructor. unpackData reads the sender, send time, id, at flag and the nested msgContent
 * object, and decodes user ids through Base64Util. It stores the whole raw JSON, not just
 * msgContent, as the item's content, and getMessageItem then returns the filled item.
 */
package tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.l_2;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageItemPacker implements JsonPacker {

	/**
	 * There is one item per packer: each unpackData call writes into this same object, so fields
	 * from an earlier call remain unless they are overwritten.
	 */
	private MessageItem messageItem = new MessageItem();

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String json) {

		try {
			JSONObject msgJson = new JSONObject(json);
			String senderId = msgJson.getString("fromId");
			senderId = Base64Util.fetchDecodeLongUserId(senderId);
			int msgSendTime = msgJson.getInt("msgSendTime");
			long uid = msgJson.getLong("uuid");
			// A uuid of 0 is replaced by the value returned from l_2.a().
			if(uid == 0){
				uid = l_2.a();
			}
			int atFlag = msgJson.optInt("atFlag");
			JSONObject msgContentObj = msgJson.getJSONObject("msgContent");
			if (msgContentObj.has("userId")) {
				String authorId = msgContentObj.getString("userId");
				authorId = Base64Util.fetchDecodeLongUserId(authorId);
				messageItem.d(authorId);
			}
			if (msgContentObj.has("userName")) {
				String userName = msgContentObj.getString("userName");
				messageItem.c(userName);
			}
			// When getAuthorName() is still empty, including after an earlier call, and a sender
			// id exists, the short form of the sender id is passed to c.
			if (TextUtils.isEmpty(messageItem.getAuthorName()) && !TextUtils.isEmpty(senderId)) {
				String username = AccountUtils.getShortUserId(senderId);
				messageItem.c(username);
			}
			messageItem.a(senderId);
			messageItem.setTime(msgSendTime);
			messageItem.setMsgId(uid);
			messageItem.setContent(json);
			messageItem.a(atFlag);
		} catch (JSONException e) {
			ChannelLogger.e("WxException", e.getMessage(), e);
			return -1;
		}

		// 0 only when every required key was read; a JSON error returns -1 above, with the item
		// keeping whatever fields were set before the failure.
		return 0;
	}

	public MessageItemPacker(int subType) {
		messageItem.setSubType(subType);
	}

	public MessageItem getMessageItem() {
		return messageItem;
	}

}
