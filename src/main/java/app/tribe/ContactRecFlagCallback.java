/*
 * Runs after the server accepts a new message-receive flag for one contact; ResultCodeCallback
 * calls apply on code 0. It pushes the flag into the in-memory Contact, the peer settings cache
 * and the contact table, plus the user table when the version type is 2.
 */
package app.tribe;

import android.content.ContentValues;
import android.net.Uri;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.utility.ContactSettingsManager;

import settings.PeerSettingsModel;

public class ContactRecFlagCallback extends ResultCodeCallback {

	private com.alibaba.mobileim.lib.presenter.account.AccountPresenter account;
	private String userId;
	private int recFlag;
	
	/**
	 * Provider address of the "user" table. Only the version-type-2 branch of apply writes to it.
	 */
	final String authority = "com.alibaba.mobileim.gingko.model.provider";
	final Uri contentUri = Uri.parse("content://" + authority);
	final String userPath = "user";

	public ContactRecFlagCallback(com.alibaba.mobileim.lib.presenter.account.AccountPresenter account, String userId, int recFlag,
			IWxCallback callback) {
		super(callback);
		this.account = account;
		this.userId = userId;
		this.recFlag = recFlag;
	}

	@Override
	public void apply() {
		Contact contact = (Contact) account.getContactManager().getContact(userId);
				
		if(contact != null){
			contact.setMsgRecFlag(recFlag);
		}
		if (ContactSettingsManager.getInstance().getPeerCache() != null) {
			// userId must be at least 8 characters, or substring throws. The first 8 characters
			// become the app key and the rest the uid: for example "abcdefgh42" gives appKey
			// "abcdefgh" and uid "42".
			String uid = userId.substring(8);
			String appKey = userId.substring(0, 8);
			PeerSettingsModel setting = new PeerSettingsModel(uid, appKey, recFlag);
			ContactSettingsManager.getInstance().getPeerCache().put(userId, setting);
		}
		ContentValues cv = new ContentValues();
		cv.put("receiveFlag", recFlag);
		// Version type 2 also keeps the flag in the user table. The contacts table below is
		// updated in every case.
		if (IMChannel.getVersionType() == 2) {
			com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.updateRows(
					IMChannel.getAppContext(),
					Uri.withAppendedPath(contentUri, userPath),
					account.getLid(), "userId" + "=?",
					new String[] { userId }, cv);
		}

		com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.updateRows(
				IMChannel.getAppContext(),
				ContactsConstract.Contacts.CONTENT_URI,
				account.getLid(),
				"userId"+"=?", 
				new String[] { userId }, cv);
	}

}
