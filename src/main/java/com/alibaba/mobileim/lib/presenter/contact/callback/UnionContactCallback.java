/*
 * Receives the reply listing the account's contacts and later applies it to the in-memory
 * contacts. onSuccess accepts return codes 0 and -2, stores the reply and sets STATE_SUCCESS, or
 * sets STATE_FAILED otherwise, and every path ends in onFinish on the CompleteCallBack. If the
 * reply timestamp differs from the account's contact timestamp, syncContacts updates or creates
 * each listed contact and collects their ids. It then starts a ContactSyncTask for those ids on
 * the main thread and stores the new timestamp.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ContactInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetUnionContact;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.ContactPresenter;

import contacts.ContactManager;
import tasks.ContactSyncTask;

import java.util.ArrayList;
import java.util.List;

public class UnionContactCallback implements IWxCallback {

	public static final String TAG = UnionContactCallback.class.getSimpleName();
	/**
	 * This field is set only when onSuccess accepts a reply. syncContacts reads it, so it needs a
	 * prior accepted reply.
	 */
	private ImRspGetUnionContact response;
	private CONTACTS_STATE state = CONTACTS_STATE.STATE_INIT;
	private CompleteCallBack callback;
	private ContactPresenter contactPresenter;
	
	public UnionContactCallback(CompleteCallBack callback,ContactPresenter contactPresenter){
		this.callback = callback;
		this.contactPresenter = contactPresenter;
	}
	public CONTACTS_STATE getState() {
		return state;
	}

	public void setState(CONTACTS_STATE state) {
		this.state = state;
	}
	@Override
	public void onError(int code, String info) {
		callback.onFinish();
		if(IMChannel.DEBUG){
			ChannelLogger.debug(TAG, "onError code="+code+" info="+info);
		}
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onSuccess(Object... objs) {
		if(objs!=null&&objs.length==1){
			ImRspGetUnionContact detail = (ImRspGetUnionContact) objs[0];
			// Return code -2 is treated exactly like 0 here.
			if (detail != null && (detail.getRetcode() == 0||detail.getRetcode()==-2)) {
				this.response = detail;
				state = CONTACTS_STATE.STATE_SUCCESS;
				callback.onFinish();
			} else {
				String info = "get contact err";
				if(detail!=null){
					info+= " ="+detail.getRetcode();
				}
				ChannelLogger.warn(TAG, info);
				state = CONTACTS_STATE.STATE_FAILED;
				callback.onFinish();
			}
		}else{
			state = CONTACTS_STATE.STATE_FAILED;
			callback.onFinish();
			if(IMChannel.DEBUG){
				ChannelLogger.debug(TAG, "failed");
			}
		}
	}
	
	/**
	 * Returns false and changes nothing when the reply timestamp equals the stored one. Otherwise
	 * it returns true right after posting the sync task, before that task has run.
	 */
	public boolean syncContacts(final ContactManager contactManager,final ContactPresenter contactPresenter,final AccountPresenter accountPresenter){
		int timeStamp = this.response.getTimestamp();
		if(IMChannel.DEBUG)
			ChannelLogger.debug(UnionContactCallback.TAG+"@contact", "timeStamp = "+timeStamp+"account.getWwContactTimeStamp() = "+accountPresenter.getWwContactTimeStamp());
		if (timeStamp == accountPresenter.getWwContactTimeStamp()){
			if(IMChannel.DEBUG)
				ChannelLogger.debug(UnionContactCallback.TAG+"@contact", "timeStamp == account.getWwContactTimeStamp(),,return false!No UPDATE!");
			return false;
		}else{
			 final List<String> ids = new ArrayList<String>();
			 StringBuilder sb = new StringBuilder();
			 List<ContactInfo> infos = this.response.getContactList();
			 int size = infos.size();
			 ContentValues[] cvArray = new ContentValues[size];
				for (int i=0;i<size; i++) {
					ContactInfo info = infos.get(i);
					// Null entries and entries without an id are skipped, and their ids are not
					// passed to the sync task.
					if(info==null||info.getContactId()==null)
						continue;
					String cntId = info.getContactId();
					info.setContactId(cntId);
					// The reply's nickname goes to getOrCreateContact. For the returned contact,
					// the nickname replaces the user name below only when it is non-empty and
					// differs from the current name, which also regenerates spelling.
					Contact contact = contactManager.getOrCreateContact(cntId,info.getNickName());
					if (contact != null) {
						if (!TextUtils.isEmpty(info.getNickName())&&!info.getNickName().equals(contact.getUserName())) {
							contact.setUserName(info.getNickName());
							contact.generateSpell();
						}
						// Spelling is also generated when short pinyins are still missing, even if
						// the name did not change.
						if(contact.getShortPinyins()==null)
							contact.generateSpell();
						contact.setGroupId(info.getGroupId());
						contactManager.setContactType(contact, 1);
						if(TextUtils.isEmpty(contact.getAvatarPath())){
							sb.append(cntId).append(",");
						}
						// A receive flag cached in the manager for this contact's lid is copied
						// onto it. Contacts without an entry keep their current flag.
						if(contactManager.getMsgRecFlags()!=null&&contactManager.getMsgRecFlags().containsKey(contact.getLid())){
							contact.setMsgRecFlag(contactManager.getMsgRecFlags().get(contact.getLid()));
						}
						cvArray[i] =contact.getContentValues(1);
					}
					if(IMChannel.DEBUG)
						ChannelLogger.debug(UnionContactCallback.TAG+"@contact", "ids.add(cntId):"+cntId);
					// The id is added even when getOrCreateContact returned null.
					ids.add(cntId);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						ContactSyncTask syncTask = new ContactSyncTask(
								accountPresenter, ids, contactManager,
								contactPresenter);
							syncTask.execute();
					}
				});
				accountPresenter.setWwContactTimeStamp(timeStamp);
				return true;
			}
	}
}
