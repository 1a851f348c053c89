/*
 * Packs a contact-info request with the tribe id, encoded uid, type and info; the reply is not
 * read, and unpackData always returns 0.
 */
package tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoPacker implements JsonPacker {

	private long tid;
	private String uid;
	private int type;
	private String info;

	public void setTid(long tid) {
		this.tid = tid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public String packData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tid", tid);
			// uid is lowercased before encoding, so a null uid throws here, and that exception is
			// not caught by the JSON handler.
			jo.put("uid", Base64Util.fetchEcodeLongUserId(uid.toLowerCase()));
			jo.put("type", type);
			jo.put("info", info);
			return jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int unpackData(String data) {

		return 0;
	}
}
