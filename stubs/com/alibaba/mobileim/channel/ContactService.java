// A plain stand-in for the IM server's contact service: no network. It holds each account's contact list and answers
// every request on the calling thread from what it was sent and what it holds: a contact's profile is its id and the
// name the account gave it; no other user is online; no request makes groups, so there are none.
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
    private final Map<String, Map<String, ContactInfo>> contacts = new HashMap<String, Map<String, ContactInfo>>();
    private final Map<String, Integer> contactTimestamps = new HashMap<String, Integer>();

    public static ContactService getInstance() {
        return INSTANCE;
    }

    /** The profile of an id on the account's contact list, or null. */
    private synchronized Profile profile(WxContext wx, String lid) {
        ContactInfo info = contactsOf(wx).get(lid);
        return info == null ? null : new Profile(lid, info.getNickName());
    }

    /** Replies with the list of profiles the server holds among the asked ids. */
    public void fetchProfiles(WxContext wx, List<String> lids, IWxCallback callback) {
        List<IProfileContact> reply = new ArrayList<IProfileContact>();
        for (String lid : lids) {
            Profile profile = profile(wx, lid);
            if (profile != null) {
                reply.add(profile);
            }
        }
        callback.onSuccess(reply);
    }

    /** Replies with every asked id mapped to its profile, or to null when the server has none. */
    public void fetchProfileMap(WxContext wx, List<String> lids, IWxCallback callback) {
        Map<String, IProfileContact> reply = new LinkedHashMap<String, IProfileContact>();
        for (String lid : lids) {
            reply.put(lid, profile(wx, lid));
        }
        callback.onSuccess(reply);
    }

    /** Replies with every asked id mapped to its online state: 0, offline. */
    public void fetchOnlineStatus(WxContext wx, List<String> lids, IWxCallback callback) {
        Map<String, IOnlineContact> reply = new LinkedHashMap<String, IOnlineContact>();
        for (String lid : lids) {
            reply.put(lid, new IOnlineContact() {
                @Override
                public int getOnlineStatus() {
                    return 0;
                }
            });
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
        contactsOf(wx).put(lid, new ContactInfo(lid, null, groupId));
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

    /** No request makes groups: the list is empty, with timestamp 1. */
    public void getGroups(WxContext wx, IWxCallback callback) {
        callback.onSuccess(new ImRspGetWwGroup(0, 1, new ArrayList<UserGroup>()));
    }

    private static class Profile implements IProfileContact {
        final String lid;
        final String nick;

        Profile(String lid, String nick) {
            this.lid = lid;
            this.nick = nick;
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
            return null;
        }
    }
}
