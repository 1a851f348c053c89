/*
 * Runs after the server accepts a settings save and writes each map entry to AppPreferences under
 * the account's lid followed by the key. Integer values are stored with setInt and String values
 * with setString.
 */
package app.tribe;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.AppPreferences;

import java.util.HashMap;

public class SettingsMapCallback extends ResultCodeCallback {

	private HashMap<String, Object> settingsMap;
	private com.alibaba.mobileim.lib.presenter.account.AccountPresenter account;
	
	public SettingsMapCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, HashMap<String, Object> settingsMap,
			IWxCallback callback) {
		super(callback);
		this.settingsMap = settingsMap;
		this.account = account;
	}

	@Override
	public void apply() {
		for(String key : settingsMap.keySet()){
			// Values that are neither Integer nor String, including null and Long, are skipped
			// without any error.
			if(settingsMap.get(key) instanceof Integer){
				AppPreferences.setInt(IMChannel.getAppContext(), account.getLid() + key, ((Integer)settingsMap.get(key)));
			}else if(settingsMap.get(key) instanceof String){
				AppPreferences.setString(IMChannel.getAppContext(), account.getLid() + key, (String)settingsMap.get(key));
			}
		}
	}
	
}
