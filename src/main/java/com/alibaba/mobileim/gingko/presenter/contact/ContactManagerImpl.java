/*
 * Manages contacts for one signed-in account by passing most work to the account presenter's
 * contact manager. Callers give bare user ids, and each method turns them into full ids by putting
 * a prefix in front: the account's own prefix, or one taken from an app key. Black-list,
 * online-status and profile-fetch requests go out through channel services, and their callbacks
 * post to a main-thread handler before they touch the shared black list or call the caller back. A
 * profile is looked up first through callbacks the caller has registered and then through defaults
 * held by the profile cache. Most methods read the account stored by setAccount, which also sets
 * up the profile cache, so it is called first.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.ChannelHelper;
import com.alibaba.mobileim.channel.ContactService;
import com.alibaba.mobileim.channel.SettingsRequestManager;
import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.contact.IOnlineContact;
import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.contact.BlackListConfig;
import com.alibaba.mobileim.contact.ContactFactory;
import com.alibaba.mobileim.contact.ContactManagerBase;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.contact.YWOnlineContact;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.ContactSettingsManager;
import com.alibaba.wxlib.util.SysUtil;

import contacts.ContactManager;
import profile.ProfileCallbackAdapter;
import profile.UserProfile;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ContactManagerImpl extends ContactManagerBase  {
	private static final String TAG = "YWContactManagerImpl";

	private AccountPresenter account;
	/**
	 * Holds the full prefixed ids of black-listed contacts. LoadBlackCallback replaces the whole
	 * list, and the add and remove callbacks change single entries; all of these run on the main
	 * thread through handler. isBlackContact reads this list and never asks the server.
	 */
	private List<String> blackList = new ArrayList<String>();
	/**
	 * Bound to the main looper, so every runnable posted here runs on the UI thread. That includes
	 * the black-list changes, the online-status results, the end of updateContacts and the
	 * two-argument profile notification.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A process-wide singleton that setAccount sets up. It supplies the default profile callbacks
     * and the cached contacts that getContactProfileInfos falls back to.
     */
    private IMProfileCacheUtil profileCache = IMProfileCacheUtil.getInstance();
    /**
     * Because this is a HashSet, a listener that equals one already stored is kept only once. Both
     * notifyContactProfileUpdate methods walk this set.
     */
    private Set<IContactProfileUpdateListener> profileUpdateListeners = new HashSet<IContactProfileUpdateListener>();


	/**
	 * Stores the account and sets up the shared profile cache with this manager and the account's
	 * app key. getAppKey is called on the argument, so it must not be null.
	 */
	public void setAccount(AccountPresenter account) {
		ChannelLogger.d(TAG, this.toString());
		this.account = account;
        profileCache.init(this,this.account.getAppKey());
	}

    @Override
    public void syncContactsInfo(List<String> userIds, final IWxCallback callback) {
        if(this.account != null){
            List<String> userIdList = new ArrayList<String>();
            for(String userId : userIds){
                userIdList.add(userId);
            }
            this.account.getContactManager().syncContactsInfo(userIdList, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // Contacts are pushed to the profile callback only when the result is exactly
                    // one List. Any other shape skips that step, but it still reaches the caller's
                    // onSuccess below.
                    if (result != null && result.length == 1 && result[0] instanceof List) {
                        List<Contact> contactList = (List<Contact>) result[0];
                        if (contactList != null && contactList.size() > 0) {
                            // getCrossContactProfileCallback falls back to the cache's default, so
                            // cb is null only when neither a custom nor a default callback exists.
                            IYWCrossContactProfileCallback cb = getCrossContactProfileCallback();
                            for (Contact contact: contactList) {
                                if (cb != null) {
                                    cb.updateContactInfo(contact);
                                }

                            }
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(int errorCode, String description) {
                    if (callback != null) {
                        callback.onError(errorCode, description);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }else{
            if(callback != null){
                callback.onError(2,"账号未登录");
            }
        }
    }

    @Override
	public IYWContact getContact(String userId) {
		IYWContact result = null;
		if (account != null) {
			String prefixedUserId = account.getPrefix()+userId;
			result = account.getContactManager().getContact(prefixedUserId);
		}
		return result;
	}

	@Override
	public IYWContact getContact(String appKey, String userId) {
		IYWContact result = null;
		if (account != null) {
			String prefixedUserId = AccountInfoTools.getAppKey(appKey)+userId;
			result = account.getContactManager().getContact(prefixedUserId);
		}
		return result;
	}

	@Override
	public void updateContactProfile(String appKey,UserProfile userProfile) {
		// Returns at once when appKey is empty, the profile is null, or both nick and avatar are
		// empty. With nick "Ann" and no avatar the update goes ahead, and the avatar becomes "" on
		// the next lines.
		if(!TextUtils.isEmpty(appKey)&&userProfile!=null&&!(TextUtils.isEmpty(userProfile.nick)&&TextUtils.isEmpty(userProfile.avatarPath))){
			// Missing fields are set to "" so that the TextUtils.equals comparison and the stored
			// values never hold null.
			if(TextUtils.isEmpty(userProfile.nick)) userProfile.nick="";
			if(TextUtils.isEmpty(userProfile.avatarPath)) userProfile.avatarPath="";
			Contact contact;
			String userId;
			ContactManager cacheManager = account.getContactManager().getContactsCache();
			userId=new StringBuilder(AccountInfoTools.getAppKey(appKey)).append(userProfile.userId).toString();
			// The cache is keyed by the prefixed id. A contact missing from it is created and
			// added, so the profile always has a cache entry to land on.
			contact=cacheManager.getContact(userId);
			if(contact==null){
				contact=new Contact(userId);
				cacheManager.addContact(contact);
			}
			// The contact is written only when the nick or the avatar differs from what is cached,
			// so fetching the same profile again does not touch the database.
			if(!TextUtils.equals(userProfile.nick, contact.getShowName()) || !TextUtils.equals(userProfile.avatarPath, contact.getAvatarPath())){
				contact.setIconUrl(userProfile.avatarPath);
				contact.setUserProfileName(userProfile.nick);
				// The spelling is rebuilt after the name changes, so that spelling data follows
				// the new name.
				contact.generateSpell();
				ChannelLogger.d(TAG, "Lid = " + account.getLid());
				ChannelLogger.d(TAG, "appKey = " + appKey +", userId = "+userProfile.userId);
				ChannelLogger.d(TAG, "prefix = " + AccountInfoTools.getAppKey(appKey));
				// When the profile belongs to the signed-in account itself, the account's show
				// name is also set to the new nick.
				if(account.getLid().equals(AccountInfoTools.getAppKey(appKey) + userProfile.userId)){
					ChannelLogger.i(TAG, "showName = " + userProfile.nick);
					account.setShowName(userProfile.nick);
				}
				// Writes the changed contact to the contacts provider under the account's lid.
				ContactDataStore.update(IMChannel.getApplication(), ContactsConstract.Contacts.CONTENT_URI, account.getLid(), contact.getContentValues(1));
			}
		}
	}
	
	@Override
	public void clearContactInfoCache(String userId, String appKey) {
		profileCache.clearCache(userId, appKey);
		removeContactRecords(userId,appKey);
    }

    @Override
    public void clearAllContactInfoCache() {
        //清除持久化缓存
        profileCache.clearAllCache();
        // Both arguments null take the branch in removeContactRecords that blanks every contact
        // row of the account.
        removeContactRecords(null,null);
    }

    /**
     * Rows are not deleted: only headPath and nickName are set to "". When both userId and appKey
     * are empty, every row of the account is updated. Otherwise only the row whose userId column
     * equals the prefixed id is updated, even if just one of the two arguments was given.
     */
    private void removeContactRecords(String userId,String appKey) {
        //或者清除SDK数据库中保存的记录
        ContentValues values = new ContentValues();
        values.put("headPath", "");
        values.put("nickName", "");
        if(TextUtils.isEmpty(userId) && TextUtils.isEmpty(appKey)) {
			ContactDataStore.update(IMChannel.getApplication(), ContactsConstract.Contacts.CONTENT_URI, account.getLid(), null, null, values);
		} else {
			String uid = AccountInfoTools.getAppKeyPrefixedId(appKey, userId);
			String WHERE_PROFILE = "userId=?";
			String[] WHERE_PROFILE_ARGS = { uid };
			ContactDataStore.update(IMChannel.getApplication(), ContactsConstract.Contacts.CONTENT_URI, account.getLid(), WHERE_PROFILE, WHERE_PROFILE_ARGS, values);
		}
    }

	/**
	 * Returns the live list, not a copy. LoadBlackCallback assigns a new list object to the field,
	 * so a reference taken before a load keeps showing the old contents.
	 */
	public List<String> getBlackList() {
		return blackList;
	}

	@Override
	public void loadBlackContacts(final IWxCallback callback) {
		if(account!=null)
			SettingsRequestManager.getInstance().fetchBlackList(account.getWXContext(),new LoadBlackCallback(callback),1,20,20,10);
	}

	@Override
	public void addBlackContact(String userId,String appKey, final IWxCallback callback) {
		if (!BlackListConfig.isEnabled()) {
			callback.onError(-1, "黑名单功能未开启，请先开启黑名单功能");
			ChannelLogger.e("Error","黑名单功能未开启，请先开启黑名单功能");
			return ;
		}
		String prefix = AccountInfoTools.getAppKey(appKey);
		String uid;
		if(TextUtils.isEmpty(appKey))
			uid = account.getPrefix()+userId;
		else
			uid = prefix+userId;
		final AddBlackCallback addBlackCallback = new AddBlackCallback(callback);
        SettingsRequestManager.getInstance().addBlack(account.getWXContext(), addBlackCallback, uid, (byte) 1, "", 10);
	}

	@Override
	public void removeBlackContact(String userId,String appKey, final IWxCallback callback) {
		if (!BlackListConfig.isEnabled()) {
			callback.onError(-1, "黑名单功能未开启，请先开启黑名单功能");
			ChannelLogger.e("Error","黑名单功能未开启，请先开启黑名单功能");
			return ;
		}
		String prefix = AccountInfoTools.getAppKey(appKey);
		String uid;
		if(TextUtils.isEmpty(appKey))
			uid = account.getPrefix()+userId;
		else
			uid = prefix+userId;
		SettingsRequestManager.getInstance().removeBlack(account.getWXContext(), new RemoveBlackCallback(callback), uid, (byte) 0, "", 10);
	}
	@Override
	public boolean isBlackContact(String userId, String appKey) {
		if (!BlackListConfig.isEnabled()) {
			ChannelLogger.e("Error", "黑名单功能未开启，请先开启黑名单功能");
			return false;
		}
		String prefix = AccountInfoTools.getAppKey(appKey);
		String uid;
		if(TextUtils.isEmpty(appKey))
			uid = account.getPrefix()+userId;
		else
			uid = prefix+userId;
		// The lookup key is built the same way as in add and remove: the account prefix when appKey
		// is empty, else the prefix derived from appKey. It must match the full ids held in
		// blackList.
		return blackList.contains(uid);
		
	}
	/**
	 * Handles the black-list fetch. A CntRspGetblack result is handled on the main thread: it
	 * replaces blackList and turns each full id into an IYWContact made of its short id and app
	 * key. A result of any other type is ignored, and the caller is not called back.
	 */
	private class LoadBlackCallback implements IWxCallback {
		IWxCallback callback;

		LoadBlackCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... result) {

			if (result[0] instanceof CntRspGetblack) {
				final CntRspGetblack rsp = (CntRspGetblack) result[0];
				handler.post(new Runnable() {

					@Override
					public void run() {

						// The response list becomes the shared list itself. When it is null or
						// empty, the caller receives an empty contact list.
						blackList = rsp.getBlackList();
						List<IYWContact> list = new ArrayList<IYWContact>();
						if (blackList != null && blackList.size() > 0) {
							for (String cntId : blackList) {
								// Splits the full id: getKeyByUserId recovers the app key and
								// getShortUserId removes the prefix, so callers get back the same
								// form they pass to addBlackContact.
								String appKey = AccountInfoTools.getKeyByUserId(cntId);
								IYWContact con = ContactFactory.create(
										AccountUtils.getShortUserId(cntId), appKey);
								list.add(con);
							}
						}
						if (callback != null)
							callback.onSuccess(list);

					}
				});

			}
		}

		@Override
		public void onError(int code, String info) {
			if (callback != null)
				callback.onError(code, info);
		}

		@Override
		public void onProgress(int progress) {
		}

	}

	/**
	 * Handles the add-to-black-list response. Only retcode 0 adds the returned id to blackList and
	 * sends the caller a contact built from it. A nonzero retcode results in neither onSuccess nor
	 * onError.
	 */
	private class AddBlackCallback implements IWxCallback {
		IWxCallback callback;

		AddBlackCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... result) {
			if (result[0] instanceof CntRspAddblack) {
				final CntRspAddblack rsp = (CntRspAddblack) result[0];
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (rsp.getRetcode() == 0) {
							if (IMChannel.DEBUG) {
								ChannelLogger.d("test", "加入黑名单成功");
							}
							String blackId = rsp.getBlackId();
							// An ArrayList add, so an id confirmed twice is stored twice. The id
							// used is the one the server returns, not the one that was requested.
							blackList.add(blackId);
							if (callback != null) {
                                String appKey = AccountInfoTools.getKeyByUserId(blackId);
                                IYWContact contact = ContactFactory.create(AccountUtils.getShortUserId(blackId), appKey);
								callback.onSuccess(contact);
							}
						}
					}
				});
				

			}
			
		}

		@Override
		public void onError(int code, String info) {
			if(callback !=null)
				callback.onError(code,  info);
		}

		@Override
		public void onProgress(int progress) {
		}
	}
	/**
	 * Handles the remove-from-black-list response in the same way as AddBlackCallback. Only
	 * retcode 0 changes the list and calls the caller back.
	 */
	private class RemoveBlackCallback implements IWxCallback {
		IWxCallback callback;

		RemoveBlackCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... result) {
			if (result[0] instanceof CntRspDelblack) {
				final CntRspDelblack rsp = (CntRspDelblack)result[0];
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(rsp.getRetcode()==0){
							if (IMChannel.DEBUG) {
								ChannelLogger.d("test", "移出黑名单成功");
							}
							String blackId = rsp.getBlackId();
							// List.remove(Object) removes only the first matching entry.
							blackList.remove(blackId);
							if(callback!=null) {
                                String appKey = AccountInfoTools.getKeyByUserId(blackId);
                                IYWContact contact = ContactFactory.create(AccountUtils.getShortUserId(blackId), appKey);
								callback.onSuccess(contact);
							}
						}
						
					}
				});

			}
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



	@Override
	public void fetchUserProfile(List<String> userIds, final IWxCallback callback) {
		if (callback == null) {
			ChannelLogger.e(TAG, "fetchUserProfiles callback is empty!");
			return;
		}
		if (account == null) {
			callback.onError(-1, "account is null");
			return;
		}
		
		String accountPrefix = account.getPrefix();
		List<String> realFetchIds = new ArrayList<String>();
		if (userIds != null && !userIds.isEmpty()) {
			for (String userId : userIds) {
				if (userId != null) {
					userId = userId.toLowerCase(Locale.US);
				}
				if (userId != null && userId.startsWith(accountPrefix)) {
					realFetchIds.add(userId);
				} else {
					realFetchIds.add(accountPrefix + userId);
				}
			}
		}

		// A null app key makes ProfileFetchCallback use the account's app key, so the returned
		// profiles are stored under the account's own prefix.
		ProfileFetchCallback fetchCallback = new ProfileFetchCallback(null,callback);

		WxContext wxContext = account.getWXContext();
		ContactService.getInstance().fetchProfiles(wxContext, realFetchIds, new ProfileCallbackAdapter(fetchCallback));
	}

	@Override
    public void fetchCrossUserProfile(final List<String> userIds, final String appKey, final IWxCallback callback) {
		// The debug log and call stack are written only for AbstractList inputs in debug builds.
		if (IMChannel.DEBUG && (userIds instanceof AbstractList<?>)) {
			ChannelLogger.d(TAG + "@profile", "fetchUserProfile called! (" + userIds.toString() + ") " + SysUtil.getCallStack(2, "android."));
		}
		if (userIds == null || userIds.isEmpty()) {
			if (callback != null) {
				callback.onError(-1, "uids is empty, pls check!");
			}
			return;
		}
		if (TextUtils.isEmpty(appKey)) {
			if (callback != null) {
				callback.onError(-1, "appkey is empty, pls check!");
			}
			return;
		}
		String accountPrefix = AccountInfoTools.getAppKey(appKey);
		if (TextUtils.isEmpty(accountPrefix) && callback != null) {
			callback.onError(-1, "appkey is not valid.");
			return;
		}

		List<String> realFetchIds = new ArrayList<String>();
		if (userIds != null && !userIds.isEmpty()) {
			for (String userId : userIds) {
				if (userId != null) {
					userId = userId.toLowerCase(Locale.US);
				}
				realFetchIds.add(accountPrefix + userId);
			}
		}
		WxContext wxContext = account.getWXContext();
		boolean useProfileMap = AccountUtils.needsProfileMapFetch(accountPrefix);
		// The map path returns bare UserProfile lists without touching the cache. The other path
		// goes through ProfileFetchCallback, which updates the cache and database and notifies
		// listeners.
		if (useProfileMap) {
			ProfileMapCallback profilecallback = new ProfileMapCallback(callback);
			ContactService.getInstance().fetchProfileMap(wxContext, realFetchIds, profilecallback);
		} else {
			ProfileFetchCallback fetchCallback = new ProfileFetchCallback(appKey, callback);
			ContactService.getInstance().fetchProfiles(wxContext, realFetchIds,new ProfileCallbackAdapter(fetchCallback));
		}

	}

	@Override
	public void syncContactsOnlineStatus(List<IYWContact> contacts, final IWxCallback callback) {
		if (account != null) {
			int len = contacts != null ? contacts.size() : 0;
			if (contacts != null && len > 0) {
				WxContext context = account.getWXContext();
				List<String> userIds = new ArrayList<String>();
				Iterator<IYWContact> iterator = contacts.iterator();
				while(iterator.hasNext()){
					IYWContact contact = iterator.next();
					String prefix=AccountInfoTools.getAppKey(contact.getAppKey());
					if(prefix.isEmpty()) prefix=account.getPrefix();
					userIds.add(new StringBuilder(prefix).append(contact.getUserId()).toString());
				}
                ContactService.getInstance().fetchOnlineStatus(context, userIds, new IWxCallback() {
					@Override
					public void onSuccess(final Object... result) {
						// Anything other than exactly one result is passed to this object's own
						// onError with code 11, which posts the error to the main thread.
						if (result != null && result.length == 1) {

							handler.post(new Runnable() {
								@Override
								public void run() {

									// The result map is keyed by full id and is re-keyed here by
									// short id. Two contacts from different apps with the same
									// short id therefore overwrite each other in the map given to
									// the caller.
									Map<String, IOnlineContact> onlineContactMap = (Map<String, IOnlineContact>) result[0];
									Iterator<Entry<String, IOnlineContact>> entryIterator = onlineContactMap.entrySet().iterator();
									Map<String, YWOnlineContact> map = new HashMap<String, YWOnlineContact>();
									while (entryIterator.hasNext()) {
										Entry<String, IOnlineContact> entry = entryIterator.next();
                                        YWOnlineContact contact = new YWOnlineContact();
										contact.setOnlineStatus(entry.getValue().getOnlineStatus());
                                        String key=AccountUtils.getShortUserId(entry.getKey());
										map.put(key, contact);

									}

									if(map!=null&&callback!=null){
										callback.onSuccess(map);
									}
								}
							});
                        } else {
                            onError(11, "");
                        }
					}

					@Override
					public void onProgress(final int progress) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null)
									callback.onProgress(progress);
							}
						});
					}

					@Override
					public void onError(final int code, final String info) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null)
									callback.onError(code, info);
							}
						});
					}
				});
			}
		}

	}

    @Override
    public IYWContactProfileCallback getContactProfileCallback() {
        IYWContactProfileCallback temp = super.getContactProfileCallback();
        ChannelLogger.i(TAG,"getContactProfileCallback, temp = " + temp);
        return temp == null ? profileCache.getDefaultProfileCallback() : temp;
    }

    @Override
    public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
        IYWCrossContactProfileCallback temp =  super.getCrossContactProfileCallback();
        ChannelLogger.i(TAG,"getCrossContactProfileCallback, temp = " + temp);
        return temp == null ? profileCache.getDefaultCrossProfileCallback() : temp;
    }

    @Override
    public IYWContactProfileCallback getCustomContactProfileCallback() {
        return super.getContactProfileCallback();
    }

    @Override
    public IYWCrossContactProfileCallback getCustomCrossContactProfileCallback() {
        return super.getCrossContactProfileCallback();
    }

    /**
	 * 用给定的联系人列表更新本地缓存和数据库
	 */
	@Override
	public void updateContacts(final List<IYWDBContact> contacts,final IWxCallback callback) {
		if(this.account != null){

			ChannelHelper.getInstance().getWorkHandler().post(new Runnable() {
				@Override
				public void run() {
					List<String> cntIds = new ArrayList<String>();
		
					// Copying the caller's list keeps the loop on a fixed snapshot even if the
					// caller changes its list meanwhile.
					ArrayList<IYWDBContact> onLineContacts = new ArrayList<IYWDBContact>(contacts);
					int onLineSize = onLineContacts.size();

					ContactManager cacheManager = account.getContactManager().getContactsCache();

					// Hash codes of the user, friend and group maps are taken before any change
					// and compared afterwards. A difference is what decides whether listeners get
					// onChange.
					int usersHashCode = cacheManager.getUserContacts().hashCode();
					int friendsHashCode = cacheManager.getFriendContacts().hashCode();
					int groupsHashCode = cacheManager.getGroupContacts().hashCode();
		
					for (int i = 0; i < onLineSize; i++) {

						IYWDBContact contact = onLineContacts.get(i);
	
						String prefix = AccountInfoTools.getAppKey(contact.getAppKey());
						String userId=new StringBuilder(prefix).append(contact.getUserId()).toString();
	
						if (contact != null && userId != null){
							// updateContact is given the prefixed id, and the contact it returns
							// is marked as type 1. The spelling is generated only when no short
							// pinyins exist yet.
							Contact dbContact = cacheManager.updateContact(userId, contact.getShowName(),contact.getAppKey());
							if(dbContact!=null) {
								if (dbContact.getShortPinyins() == null) {
									dbContact.generateSpell();
								}
								cacheManager.setContactType(dbContact, 1);
							}
							// Collects the prefixed ids that the second pass treats as still
							// present.
							cntIds.add(userId);
						}
					}
					if (cntIds != null) {

						IConversationManager conversationManager=account.getConversationManager();
						// 如果不存在，判断为已经删除
						Set<Entry<String, Contact>> entries = cacheManager.getUserContacts().entrySet();
						List<ContentValues> userCvs = new ArrayList<ContentValues>();
						Context app = IMChannel.getApplication();
						Iterator<Entry<String, Contact>> iterator = entries.iterator();
						while (iterator.hasNext()) {
							Entry<String, Contact> entry = iterator.next();
							if (entry == null) {
								continue;
							}

							Contact contact = entry.getValue();
							String key = entry.getKey();

							// Only type-1 cache entries are checked, so entries of any other type
							// are neither reset nor written back.
							if (contact == null || contact.getType() != 1 || key == null) {
								continue;
							}
	
							// 不在onLineContacts中的是删除的
							if (!cntIds.contains(key)) {
								//delete YWConversation from cache if the contact is no longer in the list
								conversationManager.removeConversation(key);
                                ChannelLogger.d(TAG, "removeConversation, cvsId = " + key);

								cacheManager.setContactType(contact, 0);
							}

							ContentValues contactValues=contact.getContentValues(1);
							userCvs.add(contactValues);
						
						}
						
						int usersHashCode1 = cacheManager.getUserContacts().hashCode();
						int friendsHashCode1 = cacheManager.getFriendContacts().hashCode();
						int groupsHashCode1 = cacheManager.getGroupContacts().hashCode();
						// Any difference in the three map hash codes counts as a change; it is
						// worked out here, on the work thread, before the database write.
						final boolean contactsChanged = (usersHashCode1 != usersHashCode ||friendsHashCode1!=friendsHashCode ||groupsHashCode1!=groupsHashCode );
						

						ContentValues [] contentArray=new ContentValues[userCvs.size()];
						// Writes all collected rows in one bulk update under the account id of the
						// WX context.
						ContactDataStore.bulkUpdate(app, ContactsConstract.Contacts.CONTENT_URI,
								account.getWXContext().getAccountId(), userCvs.toArray(contentArray));
						
						// The caller's onSuccess runs before onChange(1), and both run on the main
						// thread.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if(callback != null){
									callback.onSuccess();
								}
								if (contactsChanged) {
									account.getContactManager().onChange(1);
								}
								
							}
						});
					}
					
				}
			});

		}
	}

	@Override
	public ContactManager getContactsCache() {
		return account != null ? account.getContactManager().getContactsCache() : null;
	}

	@Override
	public List<IYWDBContact> getContacts() {
		ChannelLogger.d(TAG, this.toString());
		List<IYWDBContact> contactList = new ArrayList<IYWDBContact>();
		if (account != null) {
			contactList = (List<IYWDBContact>) (List) account.getContactManager()
					.getContacts(4096);
		}
		return contactList;

	}

	@Override
	public void addContactListListener(IContactListListener listener) {
		if (account != null) {
			account.getContactManager().registerContactsListener(listener);
		}
	}

	@Override
	public void removeContactListListener(IContactListListener listener) {
		if (account != null) {
			account.getContactManager().unRegisterContactsListener(listener);
		}
		
	}

	@Override
	public void notifyContactProfileUpdate() {
		for (IContactProfileUpdateListener l : profileUpdateListeners) {
			ChannelLogger.v(TAG, "notifyContactProfileUpdate = " + l);
			l.onProfileUpdate();
		}
	}
	
	@Override
	public void notifyContactProfileUpdate(final String userId, final String appKey) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (IContactProfileUpdateListener l : profileUpdateListeners) {
					ChannelLogger.v(TAG, "notifyContactProfileUpdate = " + l +" userid=" + userId+" appkey ="+appKey);
					l.onProfileUpdate(userId, appKey);
				}
			}
		});
	}

	/**
	 * Removing before adding makes the set hold the newest instance when an equal listener was
	 * already there; HashSet.add alone would keep the old one.
	 */
	public void addProfileUpdateListener(IContactProfileUpdateListener listener) {
		if (listener != null) {
			ChannelLogger.v(TAG, "addProfileUpdateListener = " + listener);
			profileUpdateListeners.remove(listener);
			profileUpdateListeners.add(listener);
		}
	}

	public void removeProfileUpdateListener(IContactProfileUpdateListener listener) {
		if (listener != null) {
			ChannelLogger.d(TAG, "removeProfileUpdateListener = " + listener);
			profileUpdateListeners.remove(listener);
		}
	}
	
	@Override
    public int getMsgRecFlagForContact(IYWContact contact) {
		int rec_flag = 0;
		if(contact instanceof IContact){
            rec_flag = ((IContact)contact).getMsgRecFlag();
		}
		else{
			if(contact!=null && account.getContactManager().getContactsCache()!=null){
                String prefix = AccountInfoTools.getAppKey(contact.getAppKey());
                String userId = prefix+contact.getUserId();
				if(account.getContactManager().getContactsCache().getMsgRecFlags().containsKey(userId)){
					rec_flag = account.getContactManager().getContactsCache().getMsgRecFlags().get(userId);
				}
			}
		}
				
		return rec_flag;

	}
	
	@Override
	public int getMsgRecFlagForContact(String userId, String appKey) {
		int rec_flag = 0;

		IYWContact contact = null;
        String prefix = AccountInfoTools.getAppKey(appKey);
        String prefixedUserId = prefix+userId;
        ContactManager cntCache;
		if (account != null) {
			cntCache = account.getContactManager().getContactsCache();
			contact = getContact(appKey, userId);
			if(contact == null && cntCache != null){
				if(cntCache.getUserContacts().containsKey(prefixedUserId))
					contact = cntCache.getUserContacts().get(prefixedUserId);
				if(contact==null)
				{
					if(cntCache.getGroupContacts().containsKey(prefixedUserId))
						contact = cntCache.getGroupContacts().get(prefixedUserId);
				}
				if(contact==null)
				{
					if(cntCache.getFriendContacts().containsKey(prefixedUserId))
						contact = cntCache.getFriendContacts().get(prefixedUserId);
				}
			}
			if(contact != null && (contact instanceof IContact)){
				rec_flag = ((IContact)contact).getMsgRecFlag();
			}
			else if(cntCache != null && cntCache.getMsgRecFlags() != null && cntCache.getMsgRecFlags().containsKey(prefixedUserId)){
				rec_flag = cntCache.getMsgRecFlags().get(prefixedUserId);
			}
		}
		return rec_flag;
	}
	
	@Override
    public IYWContact getContactProfileInfo(String userId, String appKey) {
        ChannelLogger.v(TAG, "getContactProfileInfo userId=" + userId + " appkey=" + appKey);
		IYWContact result = null;
        IYWContactProfileCallback defaultCallback = profileCache.getDefaultProfileCallback();
        IYWCrossContactProfileCallback crossContactCallback = profileCache.getDefaultCrossProfileCallback();
        IYWContactProfileCallback userCallback = super.getContactProfileCallback();
        IYWCrossContactProfileCallback userCrossCallback =  super.getCrossContactProfileCallback();
        if (userCallback != null) {
            ChannelLogger.d(TAG, "userCallback called");
            result = userCallback.onFetchContactInfo(userId);
        }
        //如果用户设置了跨应用的callback 就使用用户的跨应用callback
        if(result == null) {
            if (userCrossCallback != null) {
                result = userCrossCallback.onFetchContactInfo(userId, appKey);
            }
            if (result == null) {//使用默认的callback来获取
                String accountAppKey = account.getAppKey();
                if (defaultCallback != null && appKey.equals(accountAppKey)) {
                    ChannelLogger.d(TAG, "defaultCallbak called");
                    result = defaultCallback.onFetchContactInfo(userId);
                } else {
                    if (crossContactCallback != null) {
                        ChannelLogger.d(TAG, "userCallback called");
                        result = crossContactCallback.onFetchContactInfo(userId, appKey);
                    }
                }
            }
        }
        if (result != null) {
            ChannelLogger.v(TAG, "result nick=" + result.getShowName() + " headUrl=" + result.getAvatarPath() + " appkey="+result.getAppKey());
        } else {
            ChannelLogger.d(TAG, "result is null");
        }
		return result;
	}


	@Override
    public List<IYWContact> getContactProfileInfos(List<String> userIds, String appKey) {
		ArrayList<IYWContact> allContacts = new ArrayList<IYWContact>();
        if (userIds instanceof AbstractList<?> && IMChannel.DEBUG)
            ChannelLogger.d(TAG + "@profile", "getContactProfileInfos userIds=" + userIds +" appkey="+appKey);
        List<String> unresolvedIds = new ArrayList<String>();
		
		for (String userId : userIds) {
			IYWContact result = null;
			// The callbacks are read again for every id, so a callback registered during the loop
			// applies to the ids that follow.
			IYWContactProfileCallback userCallback = super.getContactProfileCallback();
            IYWCrossContactProfileCallback userCrossCallback =  super.getCrossContactProfileCallback();
			if (userCallback != null) {
				ChannelLogger.d(TAG + "@profile", "userCallback called(" + userId + ")");
				result = userCallback.onFetchContactInfo(userId);
                if (result != null) {
                    allContacts.add(result);
                }
			}
			if (result == null) {
				if (userCrossCallback != null) {
					ChannelLogger.d(TAG + "@profile",
							"userCrossCallback called(" + userId + ")");
					result = userCrossCallback.onFetchContactInfo(userId, appKey);
					if(result != null){
                        allContacts.add(result);
                    }else{
                        unresolvedIds.add(userId);
                    }
				} else {
					unresolvedIds.add(userId);
				}
			}
			if (result != null) {
                ChannelLogger.d(TAG + "@profile", "result [" + userId + "] nick=" + result.getShowName()
						+ " headUrl=" + result.getAvatarPath()+" appkey="+result.getAppKey());
			} else {
				ChannelLogger.d(TAG + "@profile", "result [" + userId
						+ "]  is sdkNeedHandleProfile");
			}
		}
        // The profile cache gets only the ids that neither registered callback resolved.
        allContacts.addAll(profileCache.getCachedContacts(unresolvedIds, appKey));
		return allContacts;
	}

	
	@Override
	public void setContactRemarkStatus(String userId, String appKey,int remarkStatus, IWxCallback callback) {
		// An empty userId and appKey apply the status to all contacts, passed as a null list.
		if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(appKey)) {
			ContactSettingsManager.getInstance().setContactsRemarkStatus(account, null, remarkStatus, callback);
		}
		else {
			// The single-entry list holds whatever getContact returns, which is null when the
			// contact is not cached or no account is set.
			List<IYWContact> contacts = new ArrayList<IYWContact>(1);
			contacts.add(getContact(appKey, userId));
			ContactSettingsManager.getInstance().setContactsRemarkStatus(account, contacts, remarkStatus, callback);
		}
	}

	@Override
	public void setContactPushStatus(IYWContact contact, int pushStatus, int tribeStatus,
			IWxCallback callback) {
		// Passes the contact's own app key and user id, so the settings manager receives them
		// unprefixed.
		ContactSettingsManager.getInstance().setContactPushStatus(account, contact.getAppKey(), contact.getUserId(), pushStatus, tribeStatus, callback);
		
	}

	@Override
	public void syncContacts(IWxCallback callback){
	   if(account != null){
		   IContactManager contactManager = account.getContactManager();
		   contactManager.syncContacts(4096, callback);
	   }
	}

	@Override
	public void addContact(String userId, String appKey, String group, String message, IWxCallback callback) {
		if(account != null){
			IContactManager contactManager = account.getContactManager();
			if(userId != null && appKey != null){
				String uid = AccountInfoTools.getAppKeyPrefixedId(appKey, userId);
                Contact contact = new Contact(uid);
				contactManager.addContact(contact, group, message, callback);
			}
		}
		
	}

	@Override
	public void delContact(String userId, String appKey, IWxCallback callback) {
		if(account != null){
			IContactManager contactManager = account.getContactManager();
			if(userId != null && appKey != null){
				contactManager.delContact(AccountInfoTools.getAppKeyPrefixedId(appKey, userId), callback);
			}
		}
	}

	@Override
	public void ackAddContact(String userId, String appKey,boolean result, String reason, IWxCallback callback) {
		if(account != null){
			IContactManager contactManager = account.getContactManager();
			if(userId != null && appKey != null){
				String prefixedUserId = AccountInfoTools.getAppKeyPrefixedId(appKey, userId);
                Contact contact = new Contact(prefixedUserId);
				contactManager.ackAddContact(contact, reason, result, callback);
			}
		}
		
	}

	@Override
	public void chgContactRemark(String userId, String appKey, String remark, IWxCallback callback) {
		if(account != null){
			IContactManager contactManager = account.getContactManager();
			if(userId != null && appKey != null){
				String prefixedUserId = AccountInfoTools.getAppKeyPrefixedId(appKey, userId);
				contactManager.chgContactRemark(prefixedUserId,remark, callback);
			}
		}
		
	}

	@Override
	public void updateContactSystemMessage(YWSystemMessage message) {
		if(account != null){
			IContactManager contactManager = account.getContactManager();
			contactManager.updateContactSystemMessage(message);
		}
		
	}

	@Override
	public void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
		if(account != null){
			IContactManager contactManager = account.getContactManager();
			contactManager.addContactOperateNotifyListener(listener);
		}
		
	}

	@Override
	public void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
		if(account != null){
			IContactManager contactManager = account.getContactManager();
			contactManager.removeContactOperateNotifyListener(listener);
		}
		
	}
	
	@Override
	public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
		if (account != null) {
			IContactManager contactManager = account.getContactManager();
			contactManager.addContactCacheUpdateListener(listener);
		}
		
	}
	@Override
	public void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
		if(account != null){
			IContactManager contactManager = account.getContactManager();
			contactManager.removeContactCacheUpdateListener(listener);
		}
	}

	@Override
	public long getContactsChangeTimeStamp() {
		long result = -1;
		
		if(account!= null){
			result = account.getContactManager().getContactsChangeTimeStamp();
		}
		
		return result;
	}



    @Override
    public YWRichContentContact getRichContentContact(String userId, String appKey) {
        YWRichContentContact richContact = null;
        if (account != null) {
            IContactManager contactManager = account.getContactManager();
            if (userId != null && appKey != null) {
                final String prefixedUserId = AccountInfoTools.getAppKeyPrefixedId(appKey, userId);
                richContact = contactManager.getOrCreateRichContentContactFromContactCache(prefixedUserId);
                if (richContact != null) {
                    return richContact;
                }
            }
        }
        richContact = new YWRichContentContact(userId, appKey);
        return richContact;
    }

    /**
     * Receives a fetched profile list. Each profile goes through the profile cache and
     * updateContactProfile. Listeners are notified once when the list is not empty, and the caller
     * then gets the list. A null or empty result array calls back nothing.
     */
    public class ProfileFetchCallback implements IWxCallback {
        private IWxCallback callback;
        private String appKey;
        public ProfileFetchCallback(String appKey,IWxCallback callback) {
            this.callback = callback;
            // An empty app key is replaced by the account's, which the account must already be set
            // to supply when this object is built.
            if (!TextUtils.isEmpty(appKey)) {
                this.appKey = appKey;
            } else {
                this.appKey = account.getAppKey();
            }
        }
        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length > 0) {
                List<UserProfile> userProfiles = (List<UserProfile>)result[0];
                if (userProfiles != null && userProfiles.size() > 0) {
                    if (profileCache != null) {
                        for(UserProfile up : userProfiles){
                            IMProfileCacheUtil.ProfileInfo pi =  profileCache.toProfileInfo(up,appKey);
                            // Uses this callback's app key, so every profile in the batch is
                            // stored under the same prefix.
                            updateContactProfile(appKey,up);
                        }

                    }
                    // Notification happens once per non-empty batch, not once per profile.
                    notifyContactProfileUpdate();
                }
                if (callback != null) {
                    callback.onSuccess(userProfiles);
                }
            }

        }

        @Override
        public void onError(int errCode, String info) {
            if (callback != null) {
                callback.onError(errCode,info);
            }
        }

        @Override
        public void onProgress(int data) {

        }
    }
	/**
	 * Turns the map result from fetchProfileMap into UserProfile objects holding nick, short id
	 * and avatar. Unlike ProfileFetchCallback, it does not update the cache or database and does
	 * not notify listeners. A result that is not exactly one Map reports error 11.
	 */
	public class ProfileMapCallback implements IWxCallback {
		private IWxCallback callback;

		public ProfileMapCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... result) {

			if (result != null && result.length == 1 && result[0] instanceof Map) {
				Map<String, IProfileContact> mapProfile = (Map<String, IProfileContact>) result[0];
				if (mapProfile != null) {
					Iterator<Entry<String, IProfileContact>> entryIterator = mapProfile.entrySet().iterator();
					List<UserProfile> list = new ArrayList<UserProfile>();
					while (entryIterator.hasNext()) {
						Entry<String, IProfileContact> entry = entryIterator.next();
						IProfileContact value = entry.getValue();
						if(value!=null){
							UserProfile p = new UserProfile();
							p.nick = value.getProfileName();
							// getShortUserId removes the prefix from the lid, so callers get the
							// same bare id form they passed in.
							p.userId = AccountUtils.getShortUserId(value.getLid());
							p.avatarPath = value.getAvatarUrl();
							list.add(p);
						}else{
							// A null entry reports error 11 and the loop continues; the
							// onSuccess with the other profiles still follows that error.
							onError(11, "");
						}

					}
					if (callback != null) {
						callback.onSuccess(list);
					}
				} else {
					onError(11, "");
				}
			} else {
				onError(11, "");
			}

		}

		@Override
		public void onError(int errCode, String info) {
			if (callback != null) {
				callback.onError(errCode,info);
			}
		}

		@Override
		public void onProgress(int data) {

		}
	}


}
