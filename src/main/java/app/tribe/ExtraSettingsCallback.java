/*
 * Reads the "extra" object of a reply and stores each selected custom key as a string in
 * AppPreferences under lid plus key. It then records those keys as the account's stored key set,
 * merges them into the extra cache and passes the map to the callback. Keys come from the caller,
 * else from the stored key set, else from whatever the reply holds.
 */
package app.tribe;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.ContactSettingsManager;
import com.alibaba.mobileim.utility.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraSettingsCallback extends JsonResponseCallback {

	private com.alibaba.mobileim.lib.presenter.account.AccountPresenter account;
	/**
	 * Null until parseData runs when neither the caller nor preferences supplied keys.
	 */
	List<String> keys;
	
	public ExtraSettingsCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, List<String> keys, IWxCallback callback) {
		super(callback);
		this.keys = keys;
		this.account = account;
		if (this.keys == null) {
			Set<String> storedKeys = AppPreferences
					.getStringSet(IMChannel.getAppContext(), account.getLid()+"customSettingsKeySet");
			if(storedKeys != null)this.keys = new ArrayList<String>(storedKeys);
		}
	}
	
	@Override
	public void onDataReceived(String data) {
		parseData(data);
	}

	@Override
	public void parseData(String data) {
        try {
        	JSONObject json = new JSONObject(data);						
        	if(json.has("extra")){
        		JSONObject extra = json.getJSONObject("extra");
        		// With no key source at all, every key in the reply is taken.
        		if(keys == null){
        			keys = new ArrayList<String>();
        			for(Iterator<?> it = extra.keys(); it.hasNext();){
        				keys.add((String)it.next());
        			}
        		}
				if(keys != null){
					HashMap<String, String> map = new HashMap<String, String>(keys.size());
					for(String key : keys){
						if(extra.has(key)){
							String flag = extra.getString(key);
							AppPreferences.setString(IMChannel.getAppContext(), account.getLid()
									+ key, flag);
							map.put(key, flag);
						}
					}
					// Replaces the stored set with only the keys found in this reply. A requested
					// key that the reply lacks drops out of the set.
					AppPreferences.setStringSet(IMChannel.getAppContext(), account.getLid()+ "customSettingsKeySet", map.keySet());
					// putAll merges into the cache, so entries not in this reply remain.
					ContactSettingsManager.getInstance().getExtraCache().putAll(map);
					
					if(callback != null)callback.onSuccess(map);
				}
			}
		} catch (JSONException e) {
            // A parse failure is only logged; the callback gets neither success nor error. A reply
            // without "extra" likewise calls nothing.
            e.printStackTrace();
        }
	}
	
}
