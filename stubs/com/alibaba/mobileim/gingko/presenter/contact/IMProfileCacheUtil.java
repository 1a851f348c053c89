// A small working replacement of the IM SDK's profile cache: fetched profiles kept in memory per app key and user id,
// served to the default profile callbacks.
package com.alibaba.mobileim.gingko.presenter.contact;

import com.alibaba.mobileim.contact.ContactManagerBase;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.lib.model.contact.Contact;

import profile.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMProfileCacheUtil {
    private static final IMProfileCacheUtil INSTANCE = new IMProfileCacheUtil();
    private final Map<String, ProfileInfo> cache = new ConcurrentHashMap<String, ProfileInfo>();
    private volatile String appKey;

    public static IMProfileCacheUtil getInstance() {
        return INSTANCE;
    }

    public void init(ContactManagerBase manager, String appKey) {
        this.appKey = appKey;
    }

    private static String key(String userId, String appKey) {
        return appKey + "\n" + userId;
    }

    /** Keeps the profile in the cache and returns the cached entry. */
    public ProfileInfo toProfileInfo(UserProfile profile, String appKey) {
        ProfileInfo info = new ProfileInfo(profile.userId, appKey, profile.nick, profile.avatarPath);
        cache.put(key(profile.userId, appKey), info);
        return info;
    }

    public void clearCache(String userId, String appKey) {
        cache.remove(key(userId, appKey));
    }

    public void clearAllCache() {
        cache.clear();
    }

    public List<IYWContact> getCachedContacts(List<String> userIds, String appKey) {
        List<IYWContact> result = new ArrayList<IYWContact>();
        for (String userId : userIds) {
            ProfileInfo info = cache.get(key(userId, appKey));
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    public IYWContactProfileCallback getDefaultProfileCallback() {
        return new IYWContactProfileCallback() {
            @Override
            public IYWContact onFetchContactInfo(String userId) {
                return cache.get(key(userId, appKey));
            }
        };
    }

    public IYWCrossContactProfileCallback getDefaultCrossProfileCallback() {
        return new IYWCrossContactProfileCallback() {
            @Override
            public IYWContact onFetchContactInfo(String userId, String appKey) {
                return cache.get(key(userId, appKey));
            }

            @Override
            public void updateContactInfo(Contact contact) {
                cache.put(key(contact.getUserId(), contact.getAppKey()),
                        new ProfileInfo(contact.getUserId(), contact.getAppKey(), contact.getShowName(), contact.getAvatarPath()));
            }
        };
    }

    public static class ProfileInfo implements IYWContact {
        private final String userId;
        private final String appKey;
        private final String nick;
        private final String avatarPath;

        ProfileInfo(String userId, String appKey, String nick, String avatarPath) {
            this.userId = userId;
            this.appKey = appKey;
            this.nick = nick;
            this.avatarPath = avatarPath;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getAppKey() {
            return appKey;
        }

        @Override
        public String getShowName() {
            return nick;
        }

        @Override
        public String getAvatarPath() {
            return avatarPath;
        }
    }
}
