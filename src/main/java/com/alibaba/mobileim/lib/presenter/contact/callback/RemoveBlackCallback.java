/*
 * Handles the server's reply to removing a contact from the black list. On a well-formed reply
 * with return code 0, the held contact, if any, is set to type 0 and its row is saved under the
 * account of the given context. The caller then receives the reply's black id, which, unlike when
 * adding, is not compared with the contact's lid. Other replies give error -1, transport errors
 * pass through unchanged, and every callback runs on the calling thread.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.contact.ContactPresenter;

import contacts.ContactManager;

public class RemoveBlackCallback implements IWxCallback{
	private IWxCallback callback;
	private Contact contact;
	private WxContext wxContext;
	private ContactPresenter contactPresenter;
	private ContactManager contactManager;
	public RemoveBlackCallback(WxContext wxContext,IWxCallback callback,Contact contact,ContactManager contactManager,ContactPresenter contactPresenter){
		this.wxContext = wxContext;
		this.callback = callback;
		this.contact = contact;
		this.contactManager = contactManager;
		this.contactPresenter = contactPresenter;
	}

	@Override
	public void onSuccess(Object... results) {
		if(results!=null&&results.length==1&&results[0] instanceof CntRspDelblack){
			CntRspDelblack rspInfo = (CntRspDelblack)results[0];
			if(rspInfo.getRetcode()==0){
				if(IMChannel.DEBUG)
					ChannelLogger.debug("test", "移出黑名单成功");
				if(contact!=null){
					contactManager.setContactType(contact, 0);
					ContactDataStore.saveRow(IMChannel.getApplication(), ContactsConstract.Contacts.CONTENT_URI, wxContext.getAccountId(), contact.getContentValues(1));
				}
				// The caller gets the id from the reply rather than from the held contact, so it
				// arrives even when contact is null.
				String blockId = rspInfo.getBlackId();
				if(callback!=null)
					callback.onSuccess(blockId);
				return;
			}
		}
		if(IMChannel.DEBUG)
			ChannelLogger.debug("test", "移出黑名单失败");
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
