/*
 * Reads the "common" object of a settings reply and stores each requested key in AppPreferences
 * under the account's lid followed by the key. It then caches a CommonSettingsModel for the
 * account and hands that model to the wrapped callback. It runs after
 * JsonResponseCallback.onSuccess has seen code 0 and called onDataReceived, which forwards here to
 * parseData.
 */
package app.tribe;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.ContactSettingsManager;
import com.alibaba.mobileim.utility.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.CommonSettingsModel;

public class CommonSettingsCallback extends JsonResponseCallback {

	private com.alibaba.mobileim.lib.presenter.account.AccountPresenter account;
	/**
	 * Keys copied into preferences. buildSettingsInfo does not use this list, so the cached model
	 * is filled from the whole reply whatever the list holds.
	 */
	private List<String> commonKeys;
	
	public CommonSettingsCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, List<String> keys, IWxCallback callback) {
		super(callback);
		this.account = account;
		this.commonKeys = keys;
		// Only a null list gets the five defaults. An empty list is kept, so nothing is written to
		// preferences, but the model is still built, cached and reported.
		if (commonKeys == null) {
			commonKeys = new ArrayList<String>();
			commonKeys.add("receiveWwPcOL");
			commonKeys.add("keepOnline");
			commonKeys.add("pushWwPcOL");
			commonKeys.add("nonPushAtNight");
			commonKeys.add("msgRemindNoDisturb");
		}
	}
	
	@Override
	public void parseData(String data) {
		try {
			// A reply without "common" gets the error below; a malformed one gets it from the
			// catch block.
			JSONObject commonSettings = (new JSONObject(data)).optJSONObject("common");
			if(commonSettings == null){
				if(callback != null)callback.onError(0, "没查到普通设置项信息!");
			}else if (commonKeys != null) {
					for (String key : commonKeys) {
						if (commonSettings.has(key)) {
							// msgRemindNoDisturb holds a nested JSON value and is kept as its
							// string. getInt throws for the other keys when the value is not
							// numeric; the catch then reports onError(0, "") and keeps the keys
							// already written.
							if (!key.equals("msgRemindNoDisturb")) {
								int flag = commonSettings.getInt(key);
								AppPreferences.setInt(IMChannel.getAppContext(), account.getLid() + key,flag);
							} else {
								String flag = commonSettings.getString(key);
								AppPreferences.setString(IMChannel.getAppContext(), account.getLid()+ key, flag);
							}
						}
					}					
					// Built from the full object, so a key missing from commonKeys still reaches
					// the model.
					CommonSettingsModel info = buildSettingsInfo(commonSettings);
					// Keyed by lid, so a newer reply for the same account replaces the cached
					// model.
					ContactSettingsManager.getInstance().getSettingsCache().put(account.getLid(), info);
					if (callback != null)callback.onSuccess(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(callback != null)callback.onError(0, "");
			}
	}
	
	@Override
	public void onDataReceived(String data) {
		parseData(data);
	}
	
	/**
	 *  构建普通设置信息
	 */
	private CommonSettingsModel buildSettingsInfo(JSONObject obj) {
		// Any key absent from the reply keeps these zero defaults. The two time strings default to
		// "0000".
		int receiveWwPcOL = 0;
		int keepOnline = 0;
		int pushWwPcOL = 0;
		int nonPushAtNight = 0;
		int msgRemindNoDisturbType = 0;
		String msgRemindNoDisturbStart = "0000";
		String msgRemindNoDisturbEnd = "0000";
		try {
			if (obj.has("receiveWwPcOL")) {
				receiveWwPcOL = obj.getInt("receiveWwPcOL");
			}

			if (obj.has("keepOnline")) {
				keepOnline = obj.getInt("keepOnline");
			}

			if (obj.has("pushWwPcOL")) {
				pushWwPcOL = obj.getInt("pushWwPcOL");
			}

			if (obj.has("nonPushAtNight")) {
				nonPushAtNight = obj.getInt("nonPushAtNight");
			}

			// The value is a JSON object held as a string, so it is parsed a second time to read
			// type, start and end.
			if (obj.has("msgRemindNoDisturb")) {
				JSONObject msgRemindNoDisturbJson = new JSONObject(
						obj.getString("msgRemindNoDisturb"));
				if (msgRemindNoDisturbJson.has("type")) {
					msgRemindNoDisturbType = msgRemindNoDisturbJson.getInt("type");
				}
				if (msgRemindNoDisturbJson.has("start")) {
					msgRemindNoDisturbStart = msgRemindNoDisturbJson.getString("start");
				}
				if (msgRemindNoDisturbJson.has("end")) {
					msgRemindNoDisturbEnd = msgRemindNoDisturbJson.getString("end");
				}
			}
		} catch (JSONException e) {
			// A parse failure here keeps the values already read, uses defaults for the rest and
			// still returns a model.
			e.printStackTrace();
		}
		return new CommonSettingsModel(receiveWwPcOL, keepOnline,
				pushWwPcOL, nonPushAtNight, msgRemindNoDisturbType,
				msgRemindNoDisturbStart, msgRemindNoDisturbEnd);
	}

}
