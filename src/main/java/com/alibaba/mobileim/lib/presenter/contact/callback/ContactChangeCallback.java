/*
 * Applies a confirmed contact rename. A change-contact reply stores the server timestamp on the
 * account. The cached contact then takes the new user name, its spelling is regenerated, and its
 * row is saved to the contacts provider under the current account. Listeners get change code 4096
 * through a post to the main thread, and the caller's success callback is invoked directly. Any
 * other reply, and any transport error, reaches the caller as code -1 with an empty message, so
 * the original code and info are not passed on.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspChgContact;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactPresenter;

public class ContactChangeCallback implements IWxCallback{
	private ContactPresenter contactPresenter;
	private String userId;
	private IWxCallback callback;
	private String userName;
	private AccountPresenter accountPresenter;
	public ContactChangeCallback(String userId,String userName,IWxCallback callback,ContactPresenter contactPresenter,AccountPresenter accountPresenter){
		this.userId = userId;
		this.callback = callback;
		this.contactPresenter = contactPresenter;
		this.userName = userName;
		this.accountPresenter = accountPresenter;
	}
	@Override
	public void onSuccess(Object... results) {
		//设置联系人昵称
		if(results!=null&&results.length==1&&results[0] instanceof CntRspChgContact){
			CntRspChgContact rspInfo = (CntRspChgContact)results[0];
			// The timestamp is stored even when the contact is not cached locally, so the
			// account's contact version follows the server either way.
			int timeStamp = rspInfo.getTimestamp();
			accountPresenter.setWwContactTimeStamp(timeStamp);
			if(contactPresenter!=null){
				IWxContact contact = contactPresenter.getContact(userId);
				// Only a Contact instance can be renamed; a missing one is left alone, and the
				// server's confirmation is still reported.
				if(contact!=null&&contact instanceof Contact){
					Contact newContact = (Contact)contact;
					newContact.setUserName(userName);
					// Spelling is regenerated after the name change so that the derived spelling
					// matches the new name.
					newContact.generateSpell();
					contactPresenter.updateContact(newContact);
					ContactDataStore.saveRow(IMChannel.getApplication(), ContactsConstract.Contacts.CONTENT_URI, accountPresenter.getWXContext().getAccountId(), newContact.getContentValues(1));
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							contactPresenter.onChange(4096);
						}
					});
				}
			}
			callback.onSuccess();
		}else
			callback.onError(-1,"");
	}

	@Override
	public void onError(int code, String info) {
		callback.onError(-1,"");
		
	}

	@Override
	public void onProgress(int progress) {
		
	}

}
