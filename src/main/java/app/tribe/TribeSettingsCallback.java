package app.tribe;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.utility.ContactSettingsManager;
import settings.TribeSettingsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a tribe settings reply, updates in-memory tribes and the settings cache, then writes
 * recType per tribe.
 */
public class TribeSettingsCallback extends JsonResponseCallback{

	private List<Object> tribeIds;
	private com.alibaba.mobileim.lib.presenter.account.AccountPresenter account;

	public TribeSettingsCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, List<Object> tribeIds, IWxCallback callback) {
		super(callback);
		this.tribeIds = tribeIds;
		this.account = account;
	}

	@Override
	public void parseData(String data){
		try {
			JSONObject json = new JSONObject(data);
			if(!json.has("tribe")){		// no settings returned: apply the defaults to every requested tribe
				if(tribeIds != null){
					List<String[]> whereArgs = new ArrayList<String[]>(tribeIds.size());
					ContentValues[] valuesArray = new ContentValues[tribeIds.size()];
					List<TribeSettingsModel> settingsModels = new ArrayList<TribeSettingsModel>(tribeIds.size());
					int index = 0;
					// Assumes every requested id is a Long; another element type fails the cast
					// here.
					for(long id : (List<Long>)(List) tribeIds){
						com.alibaba.mobileim.gingko.model.tribe.a_2 tribe = (com.alibaba.mobileim.gingko.model.tribe.a_2) account.getTribeManager().getSingleTribe(id);
						if(tribe != null){
							// Default is at-setting 1 and message setting 2, matching recType
							// 0x0102 below.
							tribe.e(1);
							tribe.d(2);
						}
						TribeSettingsModel settingsModel = createTribeSettings(id, 2, 1);
						ContactSettingsManager.getInstance().getTribeCache().put(id, settingsModel);
						settingsModels.add(settingsModel);
						ContentValues values = new ContentValues();
						values.put("recType", 0x0102);
						valuesArray[index++] = values;
						whereArgs.add(new String[] { String.valueOf(id) });
					}
					// The callback is told before the database write, so it may run ahead of the
					// stored settings.
					if (callback != null) {
						callback.onSuccess(settingsModels);
					}
					com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.updateRows(IMChannel.getAppContext(), TribesConstract.d_2.b, account.getLid(),
							"tribeid=?", whereArgs, valuesArray);
				}
			}else{
				JSONArray tribes = json.getJSONArray("tribe");
				if(tribes.length() > 0){
					ContentValues[] valuesArray = new ContentValues[tribes.length()];
					List<String[]> whereArgs = new ArrayList<String[]>(tribes.length());
					List<TribeSettingsModel> settingsModels = new ArrayList<TribeSettingsModel>(tribes.length());
					
					for(int i=0;i<tribes.length();i++){
						JSONObject tribeJson = tribes.getJSONObject(i);
						// Entries without tid are skipped; values are packed in step with
						// whereArgs.
						if(tribeJson.has("tid")){
							long id = tribeJson.getLong("tid");
							String[] arg = new String[] { String.valueOf(id) };

							// A missing flag or atFlag defaults to 0.
							int settings = 0;
							int atSettings = 0;
							if(tribeJson.has("flag")){
								settings = tribeJson.getInt("flag");
							}
							if(tribeJson.has("atFlag")){
								atSettings = tribeJson.getInt("atFlag");
							}
							com.alibaba.mobileim.gingko.model.tribe.a_2 tribe = (com.alibaba.mobileim.gingko.model.tribe.a_2) account.getTribeManager().getSingleTribe(id);
							if(tribe != null){
								tribe.e(atSettings);
								tribe.d(settings);
							}
							TribeSettingsModel settingsModel = createTribeSettings(id, settings, atSettings);
							
							ContactSettingsManager.getInstance().getTribeCache().put(id, settingsModel);
							settingsModels.add(settingsModel);
							
							ContentValues values = new ContentValues();
							// at-message setting in the high byte, message setting in the low byte
							values.put("recType", (atSettings << 8) | settings);
							valuesArray[whereArgs.size()] = values;
							whereArgs.add(arg);
						}
					}
					if (callback != null) {
						callback.onSuccess(settingsModels);
					}
					com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.updateRows(IMChannel.getAppContext(), TribesConstract.d_2.b, account.getLid(),
							"tribeid=?", whereArgs, valuesArray);
				}
			}
		} catch (JSONException e) {
			// A malformed reply is only logged; the callback is not notified.
			ChannelLogger.d("GetSettings", "parseTribeSettings error!!!");
		}
	}

	@Override
	public void onDataReceived(String response) {
		parseData(response);
	}

	private TribeSettingsModel createTribeSettings(long id, int settings, int atSettings) {
		return new TribeSettingsModel(id, settings, atSettings);
	}

}
