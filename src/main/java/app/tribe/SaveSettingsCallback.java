package app.tribe;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.AppPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SaveSettingsCallback extends ResultCodeCallback {

	private com.alibaba.mobileim.lib.presenter.account.AccountPresenter account;
	private HashMap<String, String> settingsMap;
	
	public SaveSettingsCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, HashMap<String,String> settingsMap, IWxCallback callback){
		super(callback);
		this.account = account;
		this.settingsMap = settingsMap;
	}
	
	@Override
	public void apply() {
		// Each value is saved under the account id plus its key. The keys are then merged into a
		// copy of the stored custom key set.
		for(String key : settingsMap.keySet()){
			AppPreferences.setString(IMChannel.getAppContext(), account.getLid()+key, settingsMap.get(key));
		}
		Set<String> keys = AppPreferences.getStringSet(IMChannel.getAppContext(), account.getLid()+"customSettingsKeySet");
		if(keys != null){
			keys = new HashSet<String>(keys); // the set handed out may not be changed and stored again
			keys.addAll(settingsMap.keySet());
		 }else{
			keys = settingsMap.keySet();	
		 }
		AppPreferences.setStringSet(IMChannel.getAppContext(), account.getLid()+ "customSettingsKeySet", keys);
		// Every key in the merged set is written again with settingsMap's value. Keys stored
		// earlier but absent from settingsMap get null, which setString skips, so they keep theirs.
		for(String key : keys){
			AppPreferences.setString(IMChannel.getAppContext(), account.getLid()+ key, settingsMap.get(key));
		}
	}
}
