/*
 * Turns an incoming shared-message JSON into a one-element list of MessageItem. The outer object
 * gives the sender, time, id and at flag. Its msgContent.content is a string holding a second JSON
 * object; that object's type picks the item class, and its own content string goes to a
 * sub-parser. getItems returns the list filled by the last call.
 */
package tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.profilecard.ProfileMessageItem;
import com.alibaba.mobileim.channel.message.profilecard.b_2;
import com.alibaba.mobileim.channel.message.share.ShareMsg;
import com.alibaba.mobileim.channel.message.share.a_2;
import com.alibaba.mobileim.channel.util.l_2;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMessageListPacker implements JsonPacker {
	private List<MessageItem> items = new ArrayList<MessageItem>();

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String json) {
		// The list is cleared first, and the item is added only after every required key is read.
		// On a JSON error the list is therefore empty, while unpackData still returns 0.
		items.clear();
		try {
			JSONObject msgJson = new JSONObject(json);
			String senderId = msgJson.getString("fromId");
			senderId = Base64Util.fetchDecodeLongUserId(senderId);
			int msgSendTime = msgJson.getInt("msgSendTime");
			long uid = msgJson.getLong("uuid");
			if(uid == 0){
				uid = l_2.a();
			}
			int atFlag = msgJson.optInt("atFlag");
			JSONObject msgContentObj = msgJson.getJSONObject("msgContent");
			String msgContent = msgContentObj.getString("content");
			JSONObject contentJson = new JSONObject(msgContent);
			String content = contentJson.getString("content");
			int type = contentJson.optInt("type");
			// Type 52 yields a ProfileMessageItem parsed by b_2. Any other type, including a
			// missing one read as 0, yields a ShareMsg with sub type 55 parsed by a_2.
			if(type == 52){
				// 个人名片分享
				ProfileMessageItem item = new ProfileMessageItem(uid++);
				item.setTime(msgSendTime);
				item.a(senderId);
				item.setSubType(52);
				b_2 packer = new b_2(item);
				// When the sub-parser returns 0 the blob is set to null; any other result keeps
				// the bytes of the content string as the blob.
				if(packer.unpackData(content)==0){
					content = null;
				}else{
					content = new String(content.getBytes());
				}
				item.setBlob(content==null?null:content.getBytes());
				item.a(atFlag);
				items.add(item);
			}else{
				// 分享消息
				ShareMsg shareMsg = new ShareMsg(uid++);
				shareMsg.setTime(msgSendTime);
				shareMsg.a(senderId);
				shareMsg.setSubType(55);
				a_2 parser = new a_2(shareMsg);
				if(parser.unpackData(content)==0){
					content=null;
				}else{
					content = new String(content.getBytes());
				}
				shareMsg.setBlob(content==null?null:content.getBytes());
				shareMsg.a(atFlag);
				items.add(shareMsg);
			}
		} catch (JSONException e) {
			ChannelLogger.e("WxException", e.getMessage(), e);
		}

		return 0;
	}

	public List<MessageItem> getItems() {
		return items;
	}

}
