// A plain stand-in for the IM server's contact service: no network. It holds user profiles, online states and
// each account's contact list and groups, and answers every request on the calling thread from what it was sent
// and what it holds.
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.contact.IOnlineContact;
import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspChgContact;
import com.alibaba.mobileim.channel.itf.mimsc.ContactInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspDelcontact;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetUnionContact;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactService {
    private static final ContactService INSTANCE = new ContactService();
    private final Map<String, Profile> profiles = new HashMap<String, Profile>();
    private final Map<String, Integer> onlineStates = new HashMap<String, Integer>();
    private final Map<String, Map<String, ContactInfo>> contacts = new HashMap<String, Map<String, ContactInfo>>();
    private final Map<String, ArrayList<UserGroup>> groups = new HashMap<String, ArrayList<UserGroup>>();
    private final Map<String, Integer> contactTimestamps = new HashMap<String, Integer>();

    public static ContactService getInstance() {
        return INSTANCE;
    }

    /** A user's profile as the server knows it (users set their own profile on the server). */
    public synchronized void putProfile(String lid, String nick, String avatarUrl) {
        profiles.put(lid, new Profile(lid, nick, avatarUrl));
    }

    public synchronized void setOnlineStatus(String lid, int status) {
        onlineStates.put(lid, status);
    }

    /** A contact group the account keeps on the server. */
    public synchronized void putGroup(String accountId, long groupId, String name, long parentId) {
        if (!groups.containsKey(accountId)) {
            groups.put(accountId, new ArrayList<UserGroup>());
        }
        groups.get(accountId).add(new UserGroup(groupId, name, parentId));
    }

    /** Replies with the list of profiles the server holds among the asked ids. */
    public void fetchProfiles(WxContext wx, List<String> lids, IWxCallback callback) {
        List<IProfileContact> reply = new ArrayList<IProfileContact>();
        synchronized (this) {
            for (String lid : lids) {
                if (profiles.containsKey(lid)) {
                    reply.add(profiles.get(lid));
                }
            }
        }
        callback.onSuccess(reply);
    }

    /** Replies with every asked id mapped to its profile, or to null when the server has none. */
    public void fetchProfileMap(WxContext wx, List<String> lids, IWxCallback callback) {
        Map<String, IProfileContact> reply = new LinkedHashMap<String, IProfileContact>();
        synchronized (this) {
            for (String lid : lids) {
                reply.put(lid, profiles.get(lid));
            }
        }
        callback.onSuccess(reply);
    }

    /** Replies with every asked id mapped to its online state (0 offline when never set). */
    public void fetchOnlineStatus(WxContext wx, List<String> lids, IWxCallback callback) {
        Map<String, IOnlineContact> reply = new LinkedHashMap<String, IOnlineContact>();
        synchronized (this) {
            for (String lid : lids) {
                Integer state = onlineStates.get(lid);
                final int status = state == null ? 0 : state;
                reply.put(lid, new IOnlineContact() {
                    @Override
                    public int getOnlineStatus() {
                        return status;
                    }
                });
            }
        }
        callback.onSuccess(reply);
    }

    private Map<String, ContactInfo> contactsOf(WxContext wx) {
        Map<String, ContactInfo> map = contacts.get(wx.getAccountId());
        if (map == null) {
            map = new LinkedHashMap<String, ContactInfo>();
            contacts.put(wx.getAccountId(), map);
        }
        return map;
    }

    private int touch(WxContext wx) {
        Integer ts = contactTimestamps.get(wx.getAccountId());
        int next = ts == null ? 1 : ts + 1;
        contactTimestamps.put(wx.getAccountId(), next);
        return next;
    }

    private void befriend(WxContext wx, String lid, long groupId) {
        Profile p = profiles.get(lid);
        contactsOf(wx).put(lid, new ContactInfo(lid, p == null ? null : p.nick, groupId));
        touch(wx);
    }

    /** The peer's consent is not modelled: the contact joins the list at once; replies with its id. */
    public void addContact(WxContext wx, String lid, String group, String message, IWxCallback callback) {
        long groupId = 0;
        try {
            groupId = group == null || group.length() == 0 ? 0 : Long.parseLong(group);
        } catch (NumberFormatException e) {
            callback.onError(-1, "bad group " + group);
            return;
        }
        synchronized (this) {
            befriend(wx, lid, groupId);
        }
        callback.onSuccess(lid);
    }

    /** Answer to a peer's friend request: an accepted one joins the list; replies with the id either way. */
    public void ackAddContact(WxContext wx, String lid, boolean accept, String reason, IWxCallback callback) {
        if (accept) {
            synchronized (this) {
                befriend(wx, lid, 0);
            }
        }
        callback.onSuccess(lid);
    }

    /** Retcode 1 when the id is not on the list. */
    public void delContact(WxContext wx, String lid, IWxCallback callback) {
        ImRspDelcontact rsp;
        synchronized (this) {
            boolean removed = contactsOf(wx).remove(lid) != null;
            rsp = new ImRspDelcontact(removed ? 0 : 1, removed ? touch(wx) : 0, Collections.singletonList(lid));
        }
        callback.onSuccess(rsp);
    }

    public void chgContactRemark(WxContext wx, String lid, String remark, IWxCallback callback) {
        CntRspChgContact rsp = null;
        synchronized (this) {
            ContactInfo old = contactsOf(wx).get(lid);
            if (old != null) {
                contactsOf(wx).put(lid, new ContactInfo(lid, remark, old.getGroupId()));
                rsp = new CntRspChgContact(touch(wx));
            }
        }
        if (rsp == null) {
            callback.onError(1, lid + " is not a contact");
        } else {
            callback.onSuccess(rsp);
        }
    }

    public void getUnionContacts(WxContext wx, IWxCallback callback) {
        ImRspGetUnionContact rsp;
        synchronized (this) {
            Integer ts = contactTimestamps.get(wx.getAccountId());
            rsp = new ImRspGetUnionContact(0, ts == null ? 0 : ts, new ArrayList<ContactInfo>(contactsOf(wx).values()));
        }
        callback.onSuccess(rsp);
    }

    /** The timestamp of the group list is its size plus one, so it changes whenever a group is added. */
    public void getGroups(WxContext wx, IWxCallback callback) {
        ImRspGetWwGroup rsp;
        synchronized (this) {
            ArrayList<UserGroup> list = groups.get(wx.getAccountId());
            list = list == null ? new ArrayList<UserGroup>() : new ArrayList<UserGroup>(list);
            rsp = new ImRspGetWwGroup(0, list.size() + 1, list);
        }
        callback.onSuccess(rsp);
    }

    private static class Profile implements IProfileContact {
        final String lid;
        final String nick;
        final String avatarUrl;

        Profile(String lid, String nick, String avatarUrl) {
            this.lid = lid;
            this.nick = nick;
            this.avatarUrl = avatarUrl;
        }

        @Override
        public String getProfileName() {
            return nick;
        }

        @Override
        public String getLid() {
            return lid;
        }

        @Override
        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
