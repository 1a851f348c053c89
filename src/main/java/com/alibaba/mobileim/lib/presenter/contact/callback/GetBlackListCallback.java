/*
 * Reconciles the local black list with the server's full list of blocked ids. With return code 0,
 * every contact the manager holds as blocked is first reset to type 0, and then each id the server
 * sent is marked type 5. The stored rows are rewritten, and the reply timestamp is stored under
 * black_list_timestamp_new when it differs from the one the request carried. Finally the presenter
 * and the caller, who receives the server's total count, are notified on the main thread. Return
 * code 1 only applies the timestamp rule and reports the count, and anything else is error -1.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactPresenter;

import contacts.ContactManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetBlackListCallback implements IWxCallback{
	private ContactManager contactManager;
	private AccountPresenter accountPresenter;
	private static final String TAG = GetBlackListCallback.class.getSimpleName();
	/**
	 * This is the timestamp the request was sent with. Reply timestamps are compared against it to
	 * decide whether the stored value changes.
	 */
	private int lastTimestamp;
	private ContactPresenter contactPresenter;
	private IWxCallback callback;
	public GetBlackListCallback(ContactManager contactManager,AccountPresenter accountPresenter,ContactPresenter contactPresenter,IWxCallback callback,int lastTs) {
		super();
		this.contactManager = contactManager;
		this.accountPresenter = accountPresenter;
		this.lastTimestamp = lastTs;
		this.contactPresenter = contactPresenter;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... results) {
		if(results!=null&&results.length==1&&results[0] instanceof CntRspGetblack){
			CntRspGetblack result = (CntRspGetblack)results[0];
			ArrayList<String> dataList = result.getBlackList();
			int ts = result.getTimestamp();
			final int totalCount = result.getTotalCount();
			if(result.getRetcode()==0){
				Map<String,Contact> blockedContacts = contactManager.getBlockedContacts();
				List<Contact> modifyContactList = new ArrayList<Contact>();
				for(Contact contact : blockedContacts.values()){
					contact.setType(0);
					contactManager.addContact(contact);
					modifyContactList.add(contact);
				}
				blockedContacts.clear();
				final Context context = IMChannel.getApplication();
				List<Contact> newBlackList = new ArrayList<Contact>();
				WxContext wxContext = accountPresenter.getWXContext();
				if(dataList!=null&&dataList.size()>0){
					int size = dataList.size();
					for(int i=0;i<size;i++){
						String contactId = dataList.get(i);
						Contact contact = contactManager.getOrCreateContact(contactId, null);
						contactManager.setContactType(contact, 5);
						newBlackList.add(contact);
						// Example: blocked locally {a, b}, server sends [b, c]. Then b leaves
						// modifyContactList and c is created if needed and marked, so only a
						// remains as a contact that left the list.
						if(modifyContactList.contains(contact)){
							modifyContactList.remove(contact);
						}
					}
					// The leftovers, already reset to type 0 above, are appended to newBlackList
					// only so their rows are saved in the same batch.
					if(modifyContactList.size() >0){
						for(Contact contact :modifyContactList){
							if(!newBlackList.contains(contact)){
								newBlackList.add(contact);
							}
						}
					}
					// Every stored type=5 row for the account is deleted first, so the batch saved
					// below replaces them.
					ContactDataStore.deleteRows(context,ContactsConstract.Contacts.CONTENT_URI, wxContext.getAccountId(),
							"type=5", null);
					int modifySize = newBlackList.size();
					if(modifySize >0){
						ContentValues[] cvs = new ContentValues[modifySize];
						for(int i=0;i<modifySize;i++){
							cvs[i] = newBlackList.get(i).getContentValues(1);
						}
						ContactDataStore.saveRows(context, ContactsConstract.Contacts.CONTENT_URI, wxContext.getAccountId(), cvs);
					}
				}else if(dataList!=null&&dataList.size()==0){
					int modifySize = modifyContactList.size();
					if(modifySize >0){
						ContentValues[] cvs = new ContentValues[modifySize];
						for(int i=0;i<modifySize;i++){
							Contact contactInfo = modifyContactList.get(i);
							cvs[i] = contactInfo.getContentValues(1);
							contactManager.setContactType(contactInfo, 0);
						}
						ContactDataStore.saveRows(context, ContactsConstract.Contacts.CONTENT_URI, wxContext.getAccountId(), cvs);
					}
				}
				// Suppose the server sends no ids, the timestamp has not moved, the total is
				// positive and nothing is blocked locally. Then ts is lowered by one so it differs
				// from lastTimestamp and gets written. For example, lastTimestamp 40, ts 40 and
				// total 3 store 39.
				if((dataList ==null || (dataList.size()==0))&&lastTimestamp==ts&&totalCount>0
						&&contactManager.getBlockedContacts().size()==0){
					ts--;
				}
				if(lastTimestamp != ts){
					accountPresenter.getInternalConfig().setIntPrefs(IMChannel.getApplication(), "black_list_timestamp_new", ts);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						contactPresenter.onChange(1);
						if(callback!=null)
							callback.onSuccess(totalCount);
					}
				});
				return ;
			}else if(result.getRetcode()==1){
				if((dataList ==null || (dataList.size()==0))&&lastTimestamp==ts&&totalCount>0
						&&contactManager.getBlockedContacts().size()==0){
					ts--;
				}
				if(lastTimestamp != ts){
					accountPresenter.getInternalConfig().setIntPrefs(IMChannel.getApplication(), "black_list_timestamp_new", ts);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						if(callback!=null)
							callback.onSuccess(totalCount);
					}
				});
				return;
			}
		}
		if(callback!=null)
			callback.onError(-1,"");
		}

	@Override
	public void onError(int code, String info) {
		if(callback!=null)
			callback.onError(code, info);
	}

	@Override
	public void onProgress(int progress) {
		
	}

}
