/*
 * Handles a reply whose "peer" array lists nick and flag pairs. For each entry with a nonempty
 * nick, it builds a PeerSettingsModel into the peer cache and sets the flag on the in-memory
 * Contact and in the contacts cache map. It also queues a row update by userId. The callback
 * receives the list of models, and then the queued rows are written in one batch to the contacts
 * table, and also to the user table for version type 2.
 */
package app.tribe;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.utility.ContactSettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.PeerSettingsModel;

public class PeerSettingsCallback extends JsonResponseCallback {

	private com.alibaba.mobileim.lib.presenter.account.AccountPresenter account;

	final String authority = "com.alibaba.mobileim.gingko.model.provider";
	final Uri contentUri = Uri.parse("content://" + authority);
	final String userPath = "user";
	
	public PeerSettingsCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, IWxCallback callback) {
		super(callback);
		this.account = account;
	}

	@Override
	public void parseData(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// Throws when "peer" is missing. The catch only logs it, so the callback is not
			// called.
			JSONArray jsonArray = json.getJSONArray("peer");

			if (jsonArray.length() > 0) {
				ContentValues[] cvArray = new ContentValues[jsonArray.length()];

				String[] args;
				List<String[]> selectionArgs = new ArrayList<String[]>(
						jsonArray.length());
				List<PeerSettingsModel> infos = new ArrayList<PeerSettingsModel>(
						jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					args = null;
					String nick = null;
					if (obj.has("nick")) {
						nick = obj.getString("nick");
						// A missing or empty nick is skipped; values are packed in step with
						// selectionArgs.
						if (TextUtils.isEmpty(nick)) {
							continue;
						}
						args = new String[] { nick };
					} else {
						continue;
					}
					// An entry without "flag" is stored as flag 0.
					int value = 0;
					if (obj.has("flag")) {
						value = obj.getInt("flag");
					}

					// The nick is passed as an app-key-prefixed user id, which buildContactInfo
					// splits into its two parts.
					PeerSettingsModel peerSettings = buildContactInfo(nick, value);
					ContactSettingsManager.getInstance().getPeerCache().put(nick, peerSettings);
					infos.add(peerSettings);

					Contact contact = (Contact) account.getContactManager()
							.getContact(nick);
					if (contact != null) {
						contact.setMsgRecFlag(value);
					}
					ContentValues cv = new ContentValues();
					cv.put("receiveFlag", value);
					// Skipped entries leave trailing nulls in cvArray, as in
					// FullSettingsCallback.parsePeerSettings.
					cvArray[selectionArgs.size()] = cv;
					selectionArgs.add(args);
					account.getContactManager().getContactsCache().getMsgRecFlags()
							.put(nick, value);
				}
				// Called before the provider rows are updated.
				if(callback != null)callback.onSuccess(infos);
				if (IMChannel.getVersionType() == 2) {
					com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.updateRows(
							IMChannel.getAppContext(),
							Uri.withAppendedPath(contentUri, userPath),
							account.getLid(), "userId" + "=?",
							selectionArgs, cvArray);
				}

				com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.updateRows(
						IMChannel.getAppContext(),
						ContactsConstract.Contacts.CONTENT_URI,
						account.getLid(),
						"userId"+"=?", selectionArgs, cvArray);
			} else if (callback != null) {
				// No contact asked has a flag set yet.
				callback.onSuccess(new ArrayList<PeerSettingsModel>());
			}
		} catch (JSONException e) {
			// JSON errors, including a missing "peer" array, end up here with no callback.
			ChannelLogger.d("GetSettings", "parseTribeSettings error!!!");
		}
	}
	
	@Override
	public void onDataReceived(String data) {
		parseData(data);
	}

	/**
	 * 构建单个联系人设置信息
	 */
	private PeerSettingsModel buildContactInfo(String appKeyWithId, int value) {
		// The app key and the short id are both taken from the same combined id by the helper
		// utilities.
		String appKey = com.alibaba.mobileim.utility.AccountInfoTools.getKeyByUserId(appKeyWithId);
		String uid = com.alibaba.mobileim.channel.util.AccountUtils.getShortUserId(appKeyWithId);
		return new PeerSettingsModel(uid, appKey, value);
	}

}
