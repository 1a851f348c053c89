/*
 * Collects the reply to a request for the account's contact groups and later, on demand, writes
 * those groups to the contact-groups provider. onSuccess keeps only a reply with return code 0 and
 * records STATE_SUCCESS, or STATE_FAILED otherwise. Every path, errors included, calls onFinish on
 * the CompleteCallBack, and callers read the outcome through getState. saveGroups reads the stored
 * response, so it must be called only after a successful reply.
 */
package com.alibaba.mobileim.lib.presenter.contact.callback;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.model.contact.ContactGroup;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupCallback implements IWxCallback{
	
	/**
	 * This field is set only by a successful onSuccess and is read by saveGroups.
	 */
	private ImRspGetWwGroup response;
	private static final String TAG = GroupCallback.class.getSimpleName();
	private CONTACTS_STATE state = CONTACTS_STATE.STATE_INIT;
	private CompleteCallBack callback;
	
	public GroupCallback(CompleteCallBack callback){
		this.callback = callback;
	}
	
	public CONTACTS_STATE getState() {
		return state;
	}

	public void setState(CONTACTS_STATE state) {
		this.state = state;
	}

	/**
	 * Fills the caller's list with the reply's groups, replaces the stored groups and returns
	 * true. If the reply timestamp equals the account's group timestamp, nothing changes and false
	 * is returned. A null group list still returns true and updates the timestamp, but leaves the
	 * list and the stored rows as they were.
	 */
	public boolean saveGroups(List<IGroup> newContactGroupList,AccountPresenter accountPresenter) {
		boolean result = false;
		final Context context = IMChannel.getApplication();
		int timeStamp = response.getTimestamp();
		if(timeStamp==accountPresenter.getWwGroupTimeStamp()){
			result=false;
		}else{
			ArrayList<UserGroup> userGroupList = response.getGroupList();
			if(userGroupList!=null){
				newContactGroupList.clear();
				for(int i=0;userGroupList!=null&&i<userGroupList.size();i++){
					UserGroup userGroup = userGroupList.get(i);
					if(userGroup!=null){
						ContactGroup contactGroup = new ContactGroup();
						contactGroup.setGroupId(userGroup.getGroupId());
						contactGroup.setGroupName(userGroup.getGroupName());
						contactGroup.setParentId(userGroup.getParentId());
						newContactGroupList.add(contactGroup);
					}
				}
				WxContext wxContext = accountPresenter.getWXContext();
				// Every stored group row for the account is deleted before the new set is saved,
				// so groups missing from the reply disappear.
				ContactDataStore.deleteRows(context,ContactsConstract.ContactGroups.CONTENT_URI, wxContext.getAccountId(),null,null);
				// An empty reply still yields one stored group, so neither the list nor the table
				// is left empty after a rewrite.
				if(newContactGroupList.size()==0){
					//添加未分组联系人。
					ContactGroup contactGroup = new ContactGroup();
					//未分组的联系人组id为：0
					contactGroup.setGroupId(0);
					contactGroup.setGroupName("未分组联系人");
					contactGroup.setParentId(0);
					newContactGroupList.add(contactGroup);
				}
				int groupSize = newContactGroupList.size();
				ContentValues[] cvs = new ContentValues[groupSize];
				for(int i =0;i<groupSize;i++){
					cvs[i] = ((ContactGroup) newContactGroupList.get(i)).getContentValues();
				}
				ContactDataStore.saveGroupRows(context,ContactsConstract.ContactGroups.CONTENT_URI, wxContext.getAccountId(),cvs);
			}
			result = true;
			// The timestamp is saved only after the rows are written. A later call with the same
			// reply therefore returns false without touching storage.
			accountPresenter.setWwGroupTimeStamp(timeStamp);
		}
		return result;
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
			ImRspGetWwGroup detail = (ImRspGetWwGroup) objs[0];
			if (detail != null && detail.getRetcode() == 0) {
				this.response = detail;
				state = CONTACTS_STATE.STATE_SUCCESS;
				callback.onFinish();
			} else {
				state = CONTACTS_STATE.STATE_FAILED;
				callback.onFinish();
				if(IMChannel.DEBUG){
					String info = "getGroups failed ";
					if(detail!=null){
						info += " retCode ="+detail.getRetcode();
					}
					ChannelLogger.debug(TAG, info);
				}
			}
		}else{
			state = CONTACTS_STATE.STATE_FAILED;
			callback.onFinish();
			if(IMChannel.DEBUG){
				ChannelLogger.debug(TAG, "failed");
			}
		}
	}

}
