package app.tribe;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.m_2;

import java.util.HashMap;
import java.util.Set;

public class SaveSettingsCallback extends ResultCodeCallback {

	private com.alibaba.mobileim.lib.presenter.account.a_2 account;
	private HashMap<String, String> settingsMap;
	
	public SaveSettingsCallback(com.alibaba.mobileim.lib.presenter.account.a_2 account, HashMap<String,String> settingsMap, IWxCallback callback){
		super(callback);
		this.account = account;
		this.settingsMap = settingsMap;
	}
	
	@Override
	public void apply() {
		// Each value is saved under the account id plus its key. The keys are then merged into the
		// stored custom key set.
		for(String key : settingsMap.keySet()){
			m_2.a(IMChannel.e(), account.getLid()+key, settingsMap.get(key));
		}
		Set<String> keys = m_2.h(IMChannel.e(), account.getLid()+"customSettingsKeySet");
		if(keys != null){
			keys.addAll(settingsMap.keySet());
		 }else{
			keys = settingsMap.keySet();	
		 }
		m_2.a(IMChannel.e(), account.getLid()+ "customSettingsKeySet", keys);
		// Every key in the merged set is written again with settingsMap's value. Keys stored
		// earlier but absent from settingsMap get null.
		for(String key : keys){
			m_2.a(IMChannel.e(), account.getLid()+ key, settingsMap.get(key));
		}
	}
}
