/*
 * Client side of contact, tribe and account settings. Setters send one value through
 * SettingsRequestManager, with a callback that gets the presenter and the sent value. Getters
 * answer from four in-memory maps before falling back to a server request. requestSettings is the
 * single read path: it turns peer contacts into app key plus user id strings and picks the
 * JsonResponseCallback subclass by the type string. A cached answer is given only when every asked
 * item is cached and a callback exists; otherwise all items are requested again.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SettingsRequestManager;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

import app.tribe.CommonSettingsCallback;
import app.tribe.ContactRecFlagCallback;
import app.tribe.ExtraSettingsCallback;
import app.tribe.FullSettingsCallback;
import app.tribe.JsonResponseCallback;
import app.tribe.PeerSettingsCallback;
import app.tribe.ResultCodeCallback;
import app.tribe.SaveSettingsCallback;
import app.tribe.SettingsMapCallback;
import app.tribe.TribeRecTypeTask;
import app.tribe.TribeSettingsCallback;

import settings.CommonSettingsModel;
import settings.PeerSettingsModel;
import settings.TribeSettingsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactSettingsManager {

	/**
	 * Keyed by the taobao-form id built from app key plus user id, which is the form
	 * getPeerSettings looks up.
	 */
	private HashMap<String, PeerSettingsModel> peerCache = new HashMap<String, PeerSettingsModel>();
	private HashMap<Long, TribeSettingsModel> tribeCache = new HashMap<Long, TribeSettingsModel>();
	/**
	 * Keyed by account id. A miss in getOrLoadCommonSettings is not written back here.
	 */
	private HashMap<String, CommonSettingsModel> settingsCache = new HashMap<String, CommonSettingsModel>();
	/**
	 * Keyed by setting name alone and shared by all accounts, unlike the stored copies, which are
	 * prefixed by account id.
	 */
	private HashMap<String, String> extraCache = new HashMap<String, String>();

	/**
	 * The holder class creates the instance through class initialization on the first getInstance
	 * call.
	 */
	private static class SingletonHolder {
		private static final ContactSettingsManager INSTANCE = new ContactSettingsManager();
	}

	private ContactSettingsManager() {
	}

	public static ContactSettingsManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void setKeepOnline(YWAccount account, int keepOnline, int retry,
			IWxCallback callback) {
		// The one-entry map names the setting and its new value for SettingsMapCallback. The next
		// three setters and setMsgRemindNoDisturb follow the same pattern.
		HashMap<String, Object> extra = new HashMap<String, Object>(1);
		extra.put("keepOnline", keepOnline);
		SettingsRequestManager.getInstance().setKeepOnline(account.getPresenter().getWXContext(), keepOnline,
				retry, new SettingsMapCallback(account.getPresenter(), extra, callback));
	}

	public void setPushWwPcOL(YWAccount account, int pushWwPcOL, int retry,
			IWxCallback callback) {
		HashMap<String, Object> extra = new HashMap<String, Object>(1);
		extra.put("pushWwPcOL", pushWwPcOL);
		SettingsRequestManager.getInstance().setPushWwPcOL(account.getPresenter().getWXContext(), pushWwPcOL,
				retry, new SettingsMapCallback(account.getPresenter(), extra, callback));
	}

	public void setNonPushAtNight(YWAccount account, int nonPushAtNight,
			int retry, IWxCallback callback) {
		HashMap<String, Object> extra = new HashMap<String, Object>(1);
		extra.put("nonPushAtNight", nonPushAtNight);
		SettingsRequestManager.getInstance().setNonPushAtNight(account.getPresenter().getWXContext(), nonPushAtNight,
				retry, new SettingsMapCallback(account.getPresenter(), extra, callback));
	}

	public void setReceiveWwPcOL(YWAccount account, int receiveWwPcOL,
			int retry, IWxCallback callback) {
		HashMap<String, Object> extra = new HashMap<String, Object>(1);
		extra.put("receiveWwPcOL", receiveWwPcOL);
		SettingsRequestManager.getInstance().setReceiveWwPcOL(account.getPresenter().getWXContext(), receiveWwPcOL,
				retry, new SettingsMapCallback(account.getPresenter(), extra, callback));
	}

	public void setMsgRemindNoDisturb(YWAccount account, int type,
			String start, String end, int retry, IWxCallback callback) {
		HashMap<String, Object> extra = new HashMap<String, Object>(1);
		// The cached value is the JSON its readers parse, e.g. {"type":1,"start":"2300","end":"0700"}.
		extra.put("msgRemindNoDisturb", "{\"type\":" + type + ",\"start\":\"" + start
				+ "\",\"end\":\"" + end + "\"}");
		SettingsRequestManager.getInstance().setMsgRemindNoDisturb(account.getPresenter().getWXContext(), type, start,
				end, retry,
				new SettingsMapCallback(account.getPresenter(), extra, callback));
	}

	private void requestSettings(AccountPresenter account, String type,
			List<Object> wxIds, int retry, IWxCallback callback) {
		List<Object> reqWxIds = null;
		// Peer contacts become strings of app key plus user id, and ids starting with "cnhhupan"
		// are converted by toTaobaoUserId. Elements that are not IYWContact are dropped, so
		// reqWxIds can be shorter than wxIds.
		if ("peer".equals(type)) {
			if (wxIds != null) {
				reqWxIds = new ArrayList<Object>(wxIds.size());
				for (int i = 0; i < wxIds.size(); i++) {
					Object contact = wxIds.get(i);
					if (contact instanceof IYWContact) {
						String wxId = AccountInfoTools
								.getAppKey(((IYWContact) contact).getAppKey())
								+ ((IYWContact) contact).getUserId();
						if (wxId.startsWith("cnhhupan")) {
							wxId = AccountUtils.toTaobaoUserId(wxId);
						}
						reqWxIds.add(wxId);
					}
				}
			}
		} else {
			// Other types pass the ids unchanged: Long group ids for tribe, String keys for extra,
			// and null for common and all.
			reqWxIds = wxIds;
		}
		JsonResponseCallback jsonCallback = null;
		// Common and extra callbacks get the ids as strings through String.valueOf. Tribe gets the
		// raw list, while peer and all get no id list. A type matching none of these leaves
		// jsonCallback null.
		if ("common".equals(type)) {
			if (reqWxIds != null) {
				List<String> list = new ArrayList<String>(reqWxIds.size());
				for (Object id : reqWxIds) {
					String userId = String.valueOf(id);
					list.add(userId);
				}
				jsonCallback = new CommonSettingsCallback(account, list,
						callback);
			} else {
				jsonCallback = new CommonSettingsCallback(account, null,
						callback);
			}

		} else if ("peer".equals(type)) {
			jsonCallback = new PeerSettingsCallback(account, callback);
		} else if ("tribe".equals(type)) {
			jsonCallback = new TribeSettingsCallback(account, reqWxIds,
					callback);
		} else if ("all".equals(type)) {
			jsonCallback = new FullSettingsCallback(account, callback);
		} else if ("extra".equals(type)) {
			if (reqWxIds != null) {
				List<String> list = new ArrayList<String>(reqWxIds.size());
				for (Object id : reqWxIds) {
					String userId = String.valueOf(id);
					list.add(userId);
				}
				jsonCallback = new ExtraSettingsCallback(account, list, callback);
			} else {
				jsonCallback = new ExtraSettingsCallback(account, null,
						callback);
			}
		}

		// The server request gets reqWxIds, the normalized list, not the caller's wxIds.
		SettingsRequestManager.getInstance().requestSettings(account.getWXContext(), jsonCallback,
				type, reqWxIds, retry);
	}

	public void getTribeSettings(AccountPresenter account,
			List<Long> tribeWxIdList, int retry, IWxCallback callback) {
		// The cache answers only if every group id has a non-null cached model and a callback is
		// given. A partial hit requests all ids again, not only the missing ones. An empty list
		// matches with zero models and gets an empty list back.
		if (tribeWxIdList != null) {
			List<TribeSettingsModel> cache = new ArrayList<TribeSettingsModel>();
			for (Long groupId : tribeWxIdList) {
				if (tribeCache.containsKey(groupId)) {
					TribeSettingsModel model = tribeCache.get(groupId);
					if (model != null) {
						cache.add(model);
					}
				}
			}
			if (cache.size() == tribeWxIdList.size()) {
				if (callback != null) {
					callback.onSuccess(cache);
					return;
				}
			}
		}
		requestSettings(account, "tribe",
				tribeWxIdList != null ? new ArrayList<Object>(tribeWxIdList) : null, retry, callback);
	}

	public void getPeerSettings(AccountPresenter account,
			List<IYWContact> contactWxIdList, int retry, IWxCallback callback) {
		if (contactWxIdList != null) {
			List<PeerSettingsModel> cache = new ArrayList<PeerSettingsModel>();
			// Null contacts are skipped but still count in the list size, so a list holding a null
			// never matches the cache and always goes to the server.
			for (IYWContact wxIdObject : contactWxIdList) {
				if (wxIdObject != null) {
					// The key must match the peer cache form, app key + user id in taobao form.
					String key = AccountUtils.toTaobaoUserId(AccountInfoTools.getAppKey(wxIdObject
							.getAppKey()) + wxIdObject.getUserId());
					if (peerCache.containsKey(key)) {
						PeerSettingsModel model = peerCache.get(key);
						if (model != null) {
							cache.add(model);
						}
					}
				}
			}
			if (cache.size() == contactWxIdList.size()) {
				if (callback != null) {
					callback.onSuccess(cache);
					return;
				}
			}
		}
		requestSettings(account, "peer", contactWxIdList != null ? new ArrayList<Object>(
				contactWxIdList) : null, retry, callback);
	}
	
	/**
	 * All five readers return the same whole model, and callers pick the field they need.
	 */
	public CommonSettingsModel getCommonSettings(YWAccount account){
		return getOrLoadCommonSettings(account);
	}

	public CommonSettingsModel getPushSettings(YWAccount account){
		return getOrLoadCommonSettings(account);
	}
	
	public CommonSettingsModel getNonPushSettings(YWAccount account){
		return getOrLoadCommonSettings(account);
	}
	
	public CommonSettingsModel getReceiveSettings(YWAccount account){
		return getOrLoadCommonSettings(account);
	}
	
	public CommonSettingsModel getMsgRemindSettings(YWAccount account){
		return getOrLoadCommonSettings(account);
	}

	public void getAllSettings(YWAccount account, int retry,
			IWxCallback callback) {
		// Always goes to the server, since the full settings have no cache.
		requestSettings(account.getPresenter(), "all", null, retry,
				callback);
	}

	public void fetchCommonSettings(YWAccount account, int retry,
			IWxCallback callback) {
		// A cache hit is delivered as a one-element list. A miss or a null callback sends the
		// common request with no ids.
		if(settingsCache.containsKey(account.getAccountId())){
			CommonSettingsModel cache = settingsCache.get(account.getAccountId());
			if(cache != null){
				if(callback != null){
					List<CommonSettingsModel> list = new ArrayList<CommonSettingsModel>();
					list.add(cache);
					callback.onSuccess(list);
					return;
				}
			}
		}
		requestSettings(account.getPresenter(), "common", null, retry, callback);
	}
	
	public void fetchExtraSettings(YWAccount account, List<String> keys, int retry,
			IWxCallback callback) {
		if(keys != null){
			HashMap<String, String> extra = new HashMap<String, String>();
			for(String key : keys){
				if(extraCache.containsKey(key)){
					String value = extraCache.get(key);
					if(value != null){
						extra.put(key, value);
					}
				}
			}
			// The stored key set is read only when the memory cache has none of the keys, and only
			// the asked keys are taken from it.
			if(extra.size() == 0){
				Set<String> keySet = AppPreferences.getStringSet(IMChannel.getAppContext(), account.getAccountId()+"customSettingsKeySet");
				if(keySet != null){
					for(String key : keySet){
						if(keys.contains(key))extra.put(key, AppPreferences.getString(IMChannel.getAppContext(), account.getAccountId()+key));
					}
				}
			}
			// Success needs the map size to equal the key count, so every asked key must be found.
			if(extra.size() == keys.size()){
				if(callback != null){
					callback.onSuccess(extra);
					return;
				}
			}
		}
		// Reached on null keys, a null callback, any missing key, or duplicate keys, since
		// ["a","a"] gives a one-entry map against a two-entry list. The whole key list is
		// requested.
		List<Object> keysObject = keys != null ? new ArrayList<Object>(keys):null;
		requestSettings(account.getPresenter(), "extra", keysObject, retry, callback);
	}

	public void setTribeRecType(YWAccount account, long groupId,
			int recTypeHigh, int recTypeLow, int retry, IWxCallback callback) {
		SettingsRequestManager.getInstance().setTribeRecType(account.getPresenter().getWXContext(), groupId,
				recTypeHigh, recTypeLow, retry,
				new TribeRecTypeTask(account.getPresenter(), groupId, recTypeLow, recTypeHigh, callback));
	}

	public void setContactRecFlag(AccountPresenter account, String appkey,
			String userId, int recFlag, int retry, IWxCallback callback) {
		// The resolved app key is prepended unless the id already starts with it: key "cntaobao"
		// turns "bob" into "cntaobaobob" and leaves "cntaobaobob" as is. Ids that then start with
		// "cnhhupan" are converted to taobao form.
		String key = AccountInfoTools.getAppKey(appkey);
		if (!userId.startsWith(key)) {
			userId = key + userId;
		}
		if(userId.startsWith("cnhhupan")){
			userId = AccountUtils.toTaobaoUserId(userId);
		}
		SettingsRequestManager.getInstance().setContactRecFlag(account.getWXContext(), userId, recFlag,
				retry, new ContactRecFlagCallback(account, userId, recFlag, callback));
	}

	/**
	 * Sends the remark status of the contacts (null for all of them) to the server, which keeps it;
	 * nothing is kept locally.
	 */
	public void setContactsRemarkStatus(AccountPresenter account, List<IYWContact> contacts,
			int remarkStatus, IWxCallback callback) {
		List<String> wxIds = null;
		if (contacts != null) {
			wxIds = new ArrayList<String>(contacts.size());
			for (IYWContact contact : contacts) {
				if (contact != null) {
					wxIds.add(AccountUtils.toTaobaoUserId(AccountInfoTools.getAppKey(contact.getAppKey())
							+ contact.getUserId()));
				}
			}
		}
		// The retry count is fixed at 10 here, unlike the setters that take it as a parameter.
		SettingsRequestManager.getInstance().setContactsRemarkStatus(account.getWXContext(), wxIds,
				remarkStatus, 10, new ResultCodeCallback(callback) {
					@Override
					public void apply() {
					}
				});
	}

	/**
	 * The push status is the contact's message receive flag: once the server takes it, the contact,
	 * the caches and the database follow as for setContactRecFlag.
	 */
	public void setContactPushStatus(AccountPresenter account, String appKey, String userId,
			int pushStatus, int tribeStatus, IWxCallback callback) {
		// Unlike setContactRecFlag, the app key is always prepended and toTaobaoUserId always
		// applied, and the retry count is fixed at 10.
		String wxId = AccountUtils.toTaobaoUserId(AccountInfoTools.getAppKey(appKey) + userId);
		SettingsRequestManager.getInstance().setContactPushStatus(account.getWXContext(), wxId,
				pushStatus, tribeStatus, 10, new ContactRecFlagCallback(account, wxId, pushStatus, callback));
	}

	public void saveSettings(YWAccount account,
			HashMap<String, String> settings, int retry, IWxCallback callback) {
		// The same settings map goes to both the request and SaveSettingsCallback.
		SettingsRequestManager.getInstance().saveSettings(account.getPresenter().getWXContext(), settings,
				retry, new SaveSettingsCallback(account.getPresenter(), settings, callback));
	}

	/**
	 * These getters return the live maps, so whatever a caller puts in them is what later cache
	 * checks here see.
	 */
	public HashMap<String, CommonSettingsModel> getSettingsCache() {
		return settingsCache;
	}

	public HashMap<String, String> getExtraCache() {
		return extraCache;
	}

	public HashMap<String, PeerSettingsModel> getPeerCache() {
		return peerCache;
	}

	public HashMap<Long, TribeSettingsModel> getTribeCache() {
		return tribeCache;
	}
	
	private CommonSettingsModel getOrLoadCommonSettings(YWAccount account){
		CommonSettingsModel model = null;
		// A cached entry is returned as stored, even a null one. A miss builds a model from
		// per-account preferences without caching it, so every miss rereads storage.
		if (getSettingsCache() != null
				&& getSettingsCache().containsKey(account.getAccountId())) {
			model = getSettingsCache().get(account.getAccountId());
		} else {
			model = new CommonSettingsModel();
			List<String> keyList = new ArrayList<String>();
			keyList.add("receiveWwPcOL");
			keyList.add("keepOnline");
			keyList.add("pushWwPcOL");
			keyList.add("nonPushAtNight");
			keyList.add("msgRemindNoDisturb");
			
			int receive = AppPreferences.getInt(IMChannel.getAppContext(), account.getAccountId() + "receiveWwPcOL");
			int online = AppPreferences.getInt(IMChannel.getAppContext(), account.getAccountId() + "keepOnline");
			int push = AppPreferences.getInt(IMChannel.getAppContext(), account.getAccountId() + "pushWwPcOL");
			int nonPush = AppPreferences.getInt(IMChannel.getAppContext(), account.getAccountId() + "nonPushAtNight");
			String disturb = AppPreferences.getString(IMChannel.getAppContext(), account.getAccountId() + "msgRemindNoDisturb");
			int type = 0;
			String start = "0000";
			String end = "0000";
			// Missing fields keep their defaults: {"type":1,"start":"2300"} gives type 1, start
			// "2300" and end "0000". Text that cannot be parsed leaves 0, "0000" and "0000".
			try {
				JSONObject json = new JSONObject(disturb);
			    type = json.has("type") ? json.getInt("type") : 0;
			    start = json.has("start") ? json.getString("start") : "0000";
				end = json.has("end") ? json.getString("end") : "0000";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			model.setKeepOnline(online);
			model.setNonPushAtNight(nonPush);
			model.setPushWwPcOL(push);
			model.setReceiveWwPcOL(receive);
			model.setMsgRemindNoDisturbType(type);
			model.setMsgRemindNoDisturbTimeEnd(end);
			model.setMsgRemindNoDisturbTimeStart(start);	
		}
		return model;
	}
	
}
