/*
 * Handles the server's reply to a request that adds one contact to the black list. It holds the
 * contact, the caller's callback and the presenters it must update. On a well-formed reply with
 * return code 0 whose black id equals the contact's lid, it sets the contact to type 5 in the
 * manager and writes its row to the contacts provider under the current account. It then removes
 * that contact's conversation, reports success to the caller and posts a change notification with
 * code 1 to the main thread. Any other reply reaches the caller as error code 11, while a
 * transport error is forwarded with its own code and info.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactPresenter;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;

import contacts.ContactManager;

public class AddBlackCallback implements IWxCallback{
	private IWxCallback callback;
	private Contact contact;
	private AccountPresenter accountPresenter;
	private ContactPresenter contactPresenter;
	private ContactManager contactManager;
	public AddBlackCallback(AccountPresenter accountPresenter,IWxCallback callback,Contact contact,ContactManager contactManager,ContactPresenter contactPresenter){
		this.callback = callback;
		this.contact = contact;
		this.accountPresenter = accountPresenter;
		this.contactManager = contactManager;
		this.contactPresenter = contactPresenter;
	}
	@Override
	public void onSuccess(Object... results) {
		if(results!=null&&results.length==1&&results[0] instanceof CntRspAddblack){
			CntRspAddblack rspInfo = (CntRspAddblack)results[0];
			if(rspInfo.getRetcode()==0){
				if(IMChannel.DEBUG)
					ChannelLogger.debug("test", "加入黑名单成功");
				String blockId = rspInfo.getBlackId();
				// The reply must name this very contact. A null contact or a different black id
				// falls through to the failure path below, so nothing local changes.
				if(contact!=null&&contact.getLid().equals(blockId)){
					contactManager.setContactType(contact, 5);
					ContactDataStore.saveRow(IMChannel.getApplication(), ContactsConstract.Contacts.CONTENT_URI, accountPresenter.getWXContext().getAccountId(), contact.getContentValues(1));
					IConversationManager conversationManager = accountPresenter.getConversationManager();
					if(conversationManager!=null){
						conversationManager.removeConversation(contact.getLid());
					}
					if(callback!=null)
						callback.onSuccess();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							contactPresenter.onChange(1);
						}
					});
					return;
				}
			}
		}
		if(IMChannel.DEBUG)
			ChannelLogger.debug("test", "加入黑名单失败");
		if(callback!=null)
			callback.onError(11,"");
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
