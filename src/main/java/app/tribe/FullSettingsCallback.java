/*
 * Handles a reply holding every setting. The raw JSON goes to the callback first, and the fetch is
 * stamped with the server time. Then the "set", "tribe", "peer" and "extra" sections are parsed
 * into preferences or provider tables. Each section parser catches its own JSON errors, so a bad
 * section does not stop the others. The outer catch covers only the top-level parse and sections
 * of the wrong JSON type.
 */
package app.tribe;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.utility.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullSettingsCallback extends JsonResponseCallback {

	private com.alibaba.mobileim.lib.presenter.account.AccountPresenter account;
	private List<String> commonKeys;
	private List<String> customKeys;
	
	final String authority = "com.alibaba.mobileim.gingko.model.provider";
	final Uri contentUri = Uri.parse("content://" + authority);
	final String userPath = "user";

	public FullSettingsCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, IWxCallback callback) {
		super(callback);
		this.account = account;
		// The fields are always null when the constructor runs, so both branches run. commonKeys
		// gets the five fixed keys. customKeys stays null when no key set is stored, and the
		// "extra" section is then ignored.
		if (commonKeys == null) {
			commonKeys = new ArrayList<String>();
			commonKeys.add("receiveWwPcOL");
			commonKeys.add("keepOnline");
			commonKeys.add("pushWwPcOL");
			commonKeys.add("nonPushAtNight");
			commonKeys.add("msgRemindNoDisturb");
		}
		
		if (customKeys == null) {
			Set<String> storedKeys = AppPreferences
					.getStringSet(IMChannel.getAppContext(), account.getLid()+"customSettingsKeySet");
			if(storedKeys != null)customKeys = new ArrayList<String>(storedKeys);
		}
	}
	
	@Override
	public void onDataReceived(String data) {
		parseData(data);
	}

	@Override
	public void parseData(String data) {
		parseSettings(data);
	}
	
	private void parseSettings(String jsonExt) {
		if (!TextUtils.isEmpty(jsonExt)) {
			// Success is reported before any parsing, so later failures never reach the callback.
			// An empty or null reply does nothing at all.
			if(callback != null)callback.onSuccess(jsonExt);// 展示给应用
			AppPreferences.setLong(IMChannel.getAppContext(),
					account.getLid()+ "lastGetAllSettingsTime" , account.getServerTime());
			JSONObject json;
			try {
				json = new JSONObject(jsonExt);
				if(json.has("set") )parseCommonSettings(json.getJSONObject("set"));
				if(json.has("tribe") )parseTribeSettings(json.getJSONArray("tribe"));
				if (json.has("peer")) parsePeerSettings(json.getJSONArray("peer"));
				if (json.has("extra")) parseCustomSettings(json.getJSONObject("extra"));
			} catch (JSONException e) {
				com.alibaba.mobileim.channel.util.ChannelLogger.d("GetSettings", "parseSettings error!!!");
			}
		}
	}

	/**
	 * 解析群消息接收开关
	 */
	private void parseTribeSettings(JSONArray jsonArray) {
		try {
			if(jsonArray.length() >0) {
				ContentValues[] cvArray = new ContentValues[jsonArray.length()];
				String[] args;
				// selectionArgs and cvArray pair up by index. A tribe without "tid" still adds a
				// row, with null args.
				List<String[]> selectionArgs = new ArrayList<String[]>(jsonArray.length());				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					args = null;
					if(obj.has("tid")){
						long tid = obj.getLong("tid");
						args = new String[]{String.valueOf(tid)};
					}
					int tribeRecFlag = 0;
					if(obj.has("flag")){
						tribeRecFlag = obj.getInt("flag");
					}
					int value = 0;
					if(obj.has("atFlag")){
						value = obj.getInt("atFlag");
					}
					// A nonzero receive flag forces the at byte to 1. For example, flag 2 with
					// atFlag 0 stores (1<<8)|2 = 258, and flag 0 with atFlag 1 stores 256.
					if(tribeRecFlag != 0){
						value = 1;
					}
					
					// at 标志放在高字节，接收标志放在低字节
					tribeRecFlag = (value<<8) | tribeRecFlag;
					ContentValues cv = new ContentValues();
					cv.put("recType", tribeRecFlag);
					cvArray[i] = cv;
					selectionArgs.add(args);
				}		
				// One batch update by tribe id, with each ContentValues matched to its own args.
				com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.updateRows(IMChannel.getAppContext(), TribesConstract.d_2.b ,
						account.getLid(), "tribeid"+"=?", selectionArgs, cvArray);
			}
		} catch (JSONException e) {
			com.alibaba.mobileim.channel.util.ChannelLogger.d("GetSettings", "parseTribeSettings error!!!");
		}	
	}
	
	/**
	 * 解析联系人的接收开关
	 */
	private void parsePeerSettings(JSONArray jsonArray) {
		try {
			if(jsonArray.length() >0) {
				ContentValues[] cvArray = new ContentValues[jsonArray.length()];
				String[] args;
				List<String[]> selectionArgs = new ArrayList<String[]>(jsonArray.length());				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					args = null;
					if(obj.has("nick")){
						String nick = obj.getString("nick");
						args = new String[]{nick};
					}else{
						// Entries without a nick are skipped; values are packed in step with
						// selectionArgs.
						continue;
					}
					int value = 0;
					if(obj.has("flag")){
						value = obj.getInt("flag");
					}
					ContentValues cv = new ContentValues();
					cv.put("receiveFlag", value);
					// Skipped entries leave trailing null slots in cvArray. For example, three
					// entries with the middle one lacking a nick fill slots 0 and 1, and
					// selectionArgs has two elements.
					cvArray[selectionArgs.size()] = cv;
					selectionArgs.add(args);
					// The flag is also mirrored, by nick, into the contacts cache's in-memory map.
					account.getContactManager().getContactsCache().getMsgRecFlags().put(obj.getString("nick"), value);
				}
				// As for a single contact, version type 2 also updates the user table before the
				// contacts table.
				if(IMChannel.getVersionType() == 2){
					com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.updateRows(IMChannel.getAppContext(), Uri.withAppendedPath(contentUri, userPath),
					account.getLid(), "userId"+"=?", selectionArgs, cvArray);
				}
				com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.updateRows(IMChannel.getAppContext(), ContactsConstract.Contacts.CONTENT_URI,
						account.getLid(), "userId"+"=?", selectionArgs, cvArray);	
			}
		} catch (JSONException e) {
			com.alibaba.mobileim.channel.util.ChannelLogger.d("GetSettings", "parsePeerSetting error!!!");
		}
	}
	
	/**
	 * 解析普通设置: 新消息接收开关，离线改在线，离线到电脑，夜间提示，消息提醒免打扰时段
	 */
	private void parseCommonSettings(JSONObject common){
		try {
			// Every common key must be present; the first missing key throws and skips the rest.
			// msgRemindNoDisturb is stored as its JSON string, every other key as an int.
			if(commonKeys != null){
				for (String key : commonKeys) {
					String value = common.getString(key);
					if (!key.equals("msgRemindNoDisturb")) AppPreferences.setInt(IMChannel.getAppContext(), account.getLid()+key, common.getInt(key));
					else AppPreferences.setString(IMChannel.getAppContext(), account.getLid()+key, value);
				}
			}
		} catch (JSONException e) {
			com.alibaba.mobileim.channel.util.ChannelLogger.d("GetSettings", "parseCommonSettings error!!!");
		}
	}
	
	private void parseCustomSettings(JSONObject custom){
		try {
			// Unlike ExtraSettingsCallback, this neither rewrites the stored key set nor touches
			// the extra cache. A stored key missing from the reply throws and skips the keys after
			// it.
			if(customKeys != null){
				for (String key : customKeys) {
					String value = custom.getString(key);
					AppPreferences.setString(IMChannel.getAppContext(), account.getLid()+key, value);
				}
			}
		} catch (JSONException e) {
			com.alibaba.mobileim.channel.util.ChannelLogger.d("GetSettings", "parseCustomSettings error!!!");
		}
	}

}
