/*
 * Handles the server's reply to deleting a contact and routes every outcome to the caller through
 * the handler given at construction, so callback code runs on that handler's thread. A successful
 * reply carries a list of contact ids, and only the first is used. For that id the account's
 * contact timestamp is updated, and the cached contact, if there is one, is set to type 0 and has
 * its provider row updated. Then the caller and the presenter's deletion listeners are notified.
 * Failed or malformed replies become error -1, while transport errors keep their code and info.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.os.Handler;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspDelcontact;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactPresenter;

import contacts.ContactManager;

import java.util.List;

public class DelContactCallback implements IWxCallback{
	private ContactManager contactManager;
	private AccountPresenter accountPresenter;
	private IWxCallback callback;
	private String tag = DelContactCallback.class.getSimpleName();;
	private Handler handler;
	private ContactPresenter contactPresenter;
	public DelContactCallback( AccountPresenter accountPresenter,ContactManager contactManager,IWxCallback callback,Handler handler,ContactPresenter contactPresenter){
		this.accountPresenter = accountPresenter;
		this.contactManager = contactManager;
		this.callback = callback;
		this.handler = handler;
		this.contactPresenter = contactPresenter;
	}
	@Override
	public void onSuccess(Object... result) {
		if(IMChannel.DEBUG)
			ChannelLogger.debug((tag+"@contact@DelContactCallback"), "thread name = "+Thread.currentThread().toString());
		if(result!=null&&result.length==1&&result[0]instanceof ImRspDelcontact){
			ImRspDelcontact rspInfo = (ImRspDelcontact)result[0];
			if(rspInfo.getRetcode()==0){
				int timeStamp = rspInfo.getTimestamp();
				List<String> contactList = rspInfo.getContactList();
				// A null or empty id list counts as failure, even with return code 0.
				if(contactList!=null&&contactList.size()>0){
					final String userId = contactList.get(0);
					accountPresenter.setWwContactTimeStamp(timeStamp);
					Contact contact = contactManager.getContact(userId);
					if(contact!=null){
						contactManager.setContactType(contact, 0);
						// The provider row is selected by the userId column, with the deleted id
						// as the only argument.
						ContactDataStore.updateRows(IMChannel.getApplication(), ContactsConstract.Contacts.CONTENT_URI, accountPresenter.getWXContext().getAccountId(), "userId = ?", new String[]{userId}, contact.getContentValues(1));
					}
					if(callback!=null){
						// The contact is copied into a final local so the posted runnable can
						// capture it. It is null when the id was not cached, and the caller then
						// receives null.
						final Contact con = contact;
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(con);
								contactPresenter.notifyContactsDeleted(new String[]{userId});
							}
						});
					}else
						handler.post(new Runnable() {
							@Override
							public void run() {
								contactPresenter.notifyContactsDeleted(new String[]{userId});
							}
						});
					
					return;
				}
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(callback!=null)
					callback.onError(-1, "");
			}
		});
		
	}
	@Override
	public void onError(final int code,final String info) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(callback!=null)
					callback.onError(code, info);
			}
		});
	}
	@Override
	public void onProgress(int progress) {
		
	}

}
