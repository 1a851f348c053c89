/*
 * Turns a notification JSON string into a NotifyPlugin: parseBizPlugin takes the "biz" string,
 * parseBizData reads that string as a second JSON object into a SysPluginData, and its fields are
 * copied into the plugin. Invalid JSON or a missing "biz" gives null. The other helpers turn app
 * ids into plugin type numbers and back by adding or subtracting PLUGIN_BASE.
 */
package notify;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class BizPluginUtil {
	private static final int PLUGIN_BASE = 0x400000;
	public static final int PLUGIN_FLAG = PLUGIN_BASE + 0x12;

	public static NotifyPlugin parseBizPlugin(String jsonString) {

		String biz = null;
		try {
			JSONObject jo = new JSONObject(jsonString);
			if (jo.has("biz")) {
				biz = jo.getString("biz");
			}
		} catch (JSONException e) {
			return null;
		}

		NotifyPlugin plugin = null;
		// biz stays null when the key is absent, and parseBizData returns null for null or empty
		// input, so no plugin is built.
		SysPluginData data = parseBizData(biz);
		if (data != null) {
			plugin = new NotifyPlugin();
			plugin.setData(data.getData());
			plugin.setExtraFlag(data.getExtraFlag());
			plugin.setMsgbody(data.getMsgbody());
			plugin.setAppId(data.getAppId());
			plugin.setBindPid(data.getBindPid());
			// The int flag becomes text, so an absent "flag" gives "0".
			plugin.setSyncFlag(data.getSyncFlag() + "");
		}
		return plugin;
	}

	private static SysPluginData parseBizData(String jsonString) {
		SysPluginData data = null;
		if (!TextUtils.isEmpty(jsonString)) {
			data = new SysPluginData();
			try {
				JSONObject json = new JSONObject(jsonString);
				if (json.has("summary"))
					data.setMsgbody(json.getString("summary"));
				if (json.has("type"))
					data.setExtraFlag(json.getInt("type"));
				if (json.has("data"))
					data.setData(json.getString("data"));
				if (json.has("fromappid"))
					data.setAppId(json.getInt("fromappid"));
				if (json.has("toappid"))
					data.setBindPid(json.getInt("toappid"));
				if (json.has("flag"))
					data.setSyncFlag(json.getInt("flag"));
			} catch (JSONException e) {
				// A key of the wrong type, such as a non-numeric "type", discards the fields
				// already read.
				data = null;
			}
		}
		return data;
	}

	public static String sysPluginName(int appId) {
		return "sysplugin" + encodeType(appId);
	}

	public static int encodeType(int appId) {
		// For example, appId 5 gives 0x400005 (4194309), and sysPluginName(5) gives
		// "sysplugin4194309".
		return PLUGIN_BASE + appId;
	}

	public static int decodeType(int sysPid) {
		return sysPid - PLUGIN_BASE;
	}

	public static boolean isPluginType(int msgType) {
		return msgType >= PLUGIN_BASE;
	}

}
