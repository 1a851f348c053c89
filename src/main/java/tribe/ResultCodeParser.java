/*
 * Returns the integer code field of a JSON response from unpackData; packData produces nothing.
 */
package tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCodeParser implements JsonPacker {

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String json) {
		// The result stays -1 when the JSON is malformed or lacks code, so a real code of -1 looks
		// the same as a failure.
		int resultCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			resultCode = jsonObject.getInt("code");
		} catch (JSONException e) {
			ChannelLogger.e("WxException", e.getMessage(), e);
		}
		return resultCode;
	}

}
