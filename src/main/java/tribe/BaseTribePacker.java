/*
 * Shared base for tribe packers, providing a helper that turns member lists into JSON and one that
 * encodes uids.
 */
package tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.wxlib.util.Base64Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTribePacker implements JsonPacker{

	/**
	 * 群成员列表转JsonArray
	 * @param uids 原始id
	 * @return JsonArray
	 */
	public static JSONArray toMemberArray(List<String> uids) {
		// A null list throws and an empty list gives []; ["a","b"] gives
		// [{"uid":encodeUid("a")},{"uid":encodeUid("b")}].
		if(null == uids)
			throw new NullPointerException();
		
		JSONArray ja = new JSONArray();
		
		for(String uid : uids) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("uid", encodeUid(uid));
				ja.put(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ja;
	}
	
	/**
	 * 编码
	 */
	public static String encodeUid(String uid) {
		return Base64Util.fetchEcodeLongUserId(uid);

	}

}
