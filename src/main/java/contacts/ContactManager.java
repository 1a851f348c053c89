/*
 * Keeps an in-memory cache of one user's contacts in four maps (blocked, friend, group, stranger),
 * plus a list of contact groups. loadContacts fills the maps page by page from the contacts
 * provider, and loadGroups fills the group list. addContact chooses the map from a contact's
 * flags, and the load and getOrCreate methods all go through it; addContacts applies its own check
 * order. Lookups try friend, blocked, stranger, then group. A changed type or id tag must go
 * through setContactType or setContactIdTag so the contact is taken out and filed again. One
 * shared instance is kept per app key.
 */
package contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxContext;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.contact.ContactGroup;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ContactManager {
    /**
     * Rows fetched per query; a page shorter than this ends a load loop.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Read by getAppKey and used as the store key when getOrCreateContactAndSave saves a new
     * contact.
     */
    private static volatile String appKey;
    private Map<String,Contact> friendContacts;
    private Map<String,Contact> strangerContacts;
    private Map<String,Contact> blockedContacts;
    private Map<String,Contact> groupContacts;
    /**
     * Per-lid values copied onto contacts in the first loadContacts branch; this class only reads
     * and clears it, so callers fill it through getMsgRecFlags.
     */
    private Map<String, Integer> msgRecFlags;
    /**
     * Plain list that loadGroups clears and refills in place and getGroups hands out as is.
     */
    private List<IGroup> groups;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    public static volatile ContactManager instance = null;

    /**
     * All the contact maps and the flag map are concurrent, as contacts are loaded on a worker
     * thread while others look them up, create or reset them.
     */
    private ContactManager(String appKey){
        this.msgRecFlags = new ConcurrentHashMap<String, Integer>();
        this.friendContacts =new ConcurrentHashMap<String, Contact>();
        this.strangerContacts = new ConcurrentHashMap<String, Contact>();
        this.groupContacts = new ConcurrentHashMap<String, Contact>();
        this.blockedContacts = new ConcurrentHashMap<String, Contact>();
        this.groups = new ArrayList<IGroup>();
        // Writes the static field, so building any instance changes getAppKey() for every caller.
        this.appKey = appKey;
    }

    public static ContactManager getInstance(String key){
        // A different key replaces the instance and with it every cached contact and group: asking
        // for "b" after "a" returns a fresh empty manager, and asking for "a" again builds yet
        // another. TextUtils.equals treats two nulls as equal.
        if(instance == null || !TextUtils.equals(key, appKey)){
            synchronized (ContactManager.class){
                // Checked again under the lock so two threads racing with the same key build only
                // one instance.
                if(instance == null || !TextUtils.equals(key, appKey)){
                    instance = new ContactManager(key);
                }
            }
        }

        return instance;
    }

    public Contact getContact(String id){
        // Same order as the getOrCreate methods; returns null when no map holds the id. A null id
        // throws, since ConcurrentHashMap rejects null keys.
        Contact contact = friendContacts.get(id);
        if(contact == null){
            contact = blockedContacts.get(id);
        }
        if(contact ==  null){
            contact = strangerContacts.get(id);
        }
        if(contact ==  null){
            contact = groupContacts.get(id);
        }
        return contact;
    }

    public static String getAppKey(){
        return appKey;
    }

    //用于缓存
    public synchronized Contact getOrCreateContact(String id, String userName){
        // Returns null for a null or empty id. A new contact keeps userName as given, even null,
        // unlike getOrCreateNamedContact, which falls back to the short user id; it is only
        // cached, not written to the store.
        Contact contact = null;
        if(!TextUtils.isEmpty(id)){
            contact = friendContacts.get(id);

            if(contact == null) {
                contact = blockedContacts.get(id);
            }

            if (contact == null) {
                contact = strangerContacts.get(id);
            }

            if (contact == null) {
                contact = groupContacts.get(id);
            }

            if (contact == null) {
                contact = new Contact(id);
                contact.setUserName(userName);
                contact.generateSpell();
                addContact(contact);
            }
        }
        return contact;
    }

    /**
     * 需要指定appKey
     */
    public synchronized Contact getOrCreateContactForAppKey(String id, String userName, String contactAppKey){
        // Reentrant on the same monitor as getOrCreateContact. The app key is set on found and new
        // contacts alike, overwriting any earlier key.
        Contact contact = getOrCreateContact(id, userName);
        if (contact != null) {
            contact.setAppKey(contactAppKey);
        }
        return contact;
    }

    public int getContactCount(){
        // Counts friends only; blocked, stranger and group contacts are left out. loadContacts
        // builds its result from this.
        return friendContacts.size();
    }

    /**
     * All cached contacts (friends, blocked, strangers, groups) in one new map.
     */
    public Map<String, Contact> getUserContacts() {
        // On a shared lid the later map wins, in order friends, blocked, strangers, groups. The
        // result is a new map, so edits to it do not reach the cache.
        Map<String, Contact> all = new LinkedHashMap<String, Contact>(friendContacts);
        all.putAll(blockedContacts);
        all.putAll(strangerContacts);
        all.putAll(groupContacts);
        return all;
    }

    /**
     * Like getOrCreateContactForAppKey, and a cached contact also takes the given name.
     */
    public synchronized Contact updateContact(String id, String showName, String contactAppKey){
        Contact contact = getOrCreateContactForAppKey(id, showName, contactAppKey);
        // Only a non-empty name that differs renames and re-spells; a null or empty showName keeps
        // the old name. For a contact just created the name already matches, so this test is
        // false.
        if (contact != null && !TextUtils.isEmpty(showName) && !showName.equals(contact.getUserName())) {
            contact.setUserName(showName);
            contact.generateSpell();
        }
        return contact;
    }

    public Map<String, Contact> getStrangerContacts() {
        // Returns the live map; changes made by callers change the cache.
        return strangerContacts;
    }

    /**
     * 分页加载联系人，每页PAGE_SIZE条
     */
    public boolean loadContacts(Context context, WxContext wxContext){
        boolean hasData = false;
        Cursor cursor = null;
        String uid = null;
        // Version type 2 takes the relation query below; every other type pages by
        // lastUpdateProfile and applies msgRecFlags.
        if(IMChannel.getVersionType() != 2) {
            // Row offset: pages are "limit 0,100", then "limit 100,100", and so on.
            int i = 0;
            do {
                int count = 0;
                cursor = null;
                try {
                    // The limit clause travels inside the sort-order argument. Contacts already
                    // cached are not cleared first, so this load adds to them or replaces entries
                    // with the same lid.
                    cursor = ContactDataStore.query(context, ContactsConstract.Contacts.CONTENT_URI, wxContext.getAccountId(),
                            null, null, null, "lastUpdateProfile desc limit " + i + ","
                                    + PAGE_SIZE);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // Rows with an empty userId are skipped but still count toward the
                            // page size.
                            String key = cursor.getString(cursor.getColumnIndex("userId"));
                            if (!TextUtils.isEmpty(key)) {
                                Contact contact = new Contact(key);
                                contact.setUserinfo(cursor, 1);
                                // Only contacts whose lid has an entry in msgRecFlags get a flag;
                                // the rest keep their default.
                                if (msgRecFlags != null && msgRecFlags.containsKey(contact.getLid())) {
                                    contact.setMsgRecFlag(msgRecFlags.get(contact.getLid()));
                                }
                                addContact(contact);
                            }
                        }
                        // Uses the cursor's full row count, so a full page of 100 rows triggers
                        // another query; 250 rows take three queries returning 100, 100 and 50.
                        count = cursor.getCount();
                    }
                    // Advanced inside the try so the next offset is ready; the break below decides
                    // whether another query runs.
                    i += PAGE_SIZE;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (count < PAGE_SIZE) {
                    break;
                }
            } while (true);
            // True only if at least one friend is cached, including friends cached before this
            // call; loading only strangers or groups gives false.
            return getContactCount()>0;
        }

        // Prefers the account id and falls back to the user id; when both are missing it returns
        // false.
        if(TextUtils.isEmpty(wxContext.getAccountId())) {
            if(wxContext.getUserId()!=null) {
                uid = wxContext.getUserId();
            }else{
                return hasData;
            }
        }else {
            uid = wxContext.getAccountId();
        }
        // An empty but non-null user id also ends here, with false.
        if(!TextUtils.isEmpty(uid)) {
            Cursor relationCursor = null;
            int i = 0;
            do {
                int count = 0;
                relationCursor = null;
                try {
                    // Rows of type 4 are excluded, and pages are sorted by _id ascending so each
                    // page continues where the last one ended.
                    relationCursor = ContactDataStore.query(context,
                            ContactsConstract.Contacts.CONTENT_URI, uid,
                            null, "type!=?",
                            new String[]{"4"},
                            "_id asc limit " + i + ","
                                    + PAGE_SIZE);
                    if (relationCursor != null) {
                        while (relationCursor.moveToNext()) {
                            String key = relationCursor.getString(relationCursor
                                    .getColumnIndex("userId"));
                            if (!TextUtils.isEmpty(key)) {
                                Contact contact = new Contact(key);
                                // The relation branch passes 0 where the first branch passes 1.
                                contact.setUserinfo(relationCursor, 0);
                                // A contact whose lid equals this one fixed string is never
                                // cached.
                                if(!"cnhhupan\u65fa\u4fe1\u56e2\u961f".equals(contact.getLid())) {
                                    addContact(contact);
                                }
                            }
                        }
                        // Same stop rule as the first loop: a page shorter than PAGE_SIZE ends the
                        // load.
                        count = relationCursor.getCount();
                    }
                    i += PAGE_SIZE;
                } finally {
                    if (relationCursor != null) {
                        relationCursor.close();
                    }
                }
                if (count < PAGE_SIZE) {
                    break;
                }
            } while (true);
            // Again counts friends only, as in the first branch.
            hasData = getContactCount()>0;
        }
        return hasData;
    }

    public Map<String, Integer> getMsgRecFlags() {
        return msgRecFlags;
    }

    public void addContact(Contact contact){
        // Blocked is checked first, then type 1 for a friend, then id tag 1 for a group; anything
        // else is a stranger, so a blocked contact of type 1 goes to the blocked map. A repeated
        // lid replaces the earlier entry in that one map only, and a null lid throws on the
        // concurrent maps.
        if(contact.isBlocked()){
            blockedContacts.put(contact.getLid(),contact);
        }else if(contact.getType() == 1){
            friendContacts.put(contact.getLid(),contact);
        }else if(contact.getIdTag() == 1){
            groupContacts.put(contact.getLid(), contact);
        }else{
            strangerContacts.put(contact.getLid(),contact);
        }
    }

    /**
     * Empties the four contact maps and msgRecFlags; the group list and the shared instance stay.
     */
    public void clearContacts(){
        strangerContacts.clear();
        friendContacts.clear();
        groupContacts.clear();
        blockedContacts.clear();
        msgRecFlags.clear();
    }

    public Contact removeContact(String uid){
        // Removes from the first map holding uid, trying friend, blocked, group, then stranger,
        // and stops there; returns null if no map held it.
        Contact contact = friendContacts.remove(uid);
        if(contact == null) {
            contact = blockedContacts.remove(uid);
        }
        if(contact == null) {
            contact = groupContacts.remove(uid);
        }
        if(contact == null) {
            contact = strangerContacts.remove(uid);
        }
        return contact;
    }

    /**
     * Type is checked before blocked here, the reverse of addContact; a blocked contact has type 5,
     * so both file it alike. Entries with a null lid are skipped.
     */
    public void addContacts(List<Contact> contactList){
        // Unlike addContact, a null lid is skipped instead of thrown on; a null list or a null
        // element still throws.
        Iterator<Contact> iter = contactList.iterator();
        while(iter.hasNext()) {
            Contact c = iter.next();
            if (c.getLid() != null) {
                // With type tested first, a blocked contact of type 1 goes to the friend map here
                // but to the blocked map through addContact.
                if (c.getType() == 1) {
                    friendContacts.put(c.getLid(), c);
                }else if(c.isBlocked()){
                    blockedContacts.put(c.getLid(), c);
                }else if (c.getIdTag() == 1) {
                    groupContacts.put(c.getLid(), c);
                }
                else {
                    strangerContacts.put(c.getLid(), c);
                }
            }
        }
    }

    /**
     * Same lookup as getOrCreateContact. A new contact with no name is named by
     * AccountUtils.getShortUserId(id) and, when save is true, is inserted into the provider before
     * caching; a found contact is never saved.
     */
    public synchronized Contact getOrCreateContactAndSave(String id, String userName, boolean save){
        Contact contact = null;
        if(!TextUtils.isEmpty(id)){
            contact = friendContacts.get(id);
            if(contact == null){
                contact = blockedContacts.get(id);
            }
            if(contact ==  null){
                contact = strangerContacts.get(id);
            }
            if(contact ==  null){
                contact = groupContacts.get(id);
            }
            if(contact ==  null) {
                contact = new Contact(id);
                if(TextUtils.isEmpty(userName)) {
                    contact.setUserName(AccountUtils.getShortUserId(id));
                }else {
                    contact.setUserName(userName);
                }
                contact.generateSpell();
                if(save){
                    // Stored under the static appKey, not under the account id that loadContacts
                    // reads with.
                    ContactDataStore.insert(IMChannel.getAppContext(), ContactsConstract.Contacts.CONTENT_URI,
                            appKey, contact.getContentValues(1));
                }
                addContact(contact);
            }
        }
        return contact;
    }

    public void clearStrangerContacts() {
        // Friend, blocked and group maps are left as they are.
        strangerContacts.clear();
    }

    /**
     * Behaves as getOrCreateContactAndSave with save false: found contacts keep their name, and
     * new ones fall back to the short user id.
     */
    public synchronized Contact getOrCreateNamedContact(String id, String name){
        Contact contact = null;
        if(!TextUtils.isEmpty(id)){
            contact = friendContacts.get(id);
            if(contact == null){
                contact = blockedContacts.get(id);
            }
            if(contact ==  null){
                contact = strangerContacts.get(id);
            }
            if(contact ==  null){
                contact = groupContacts.get(id);
            }
            if(contact ==  null) {
                contact = new Contact(id);
                if(TextUtils.isEmpty(name)) {
                    contact.setUserName(AccountUtils.getShortUserId(id));
                }else {
                    contact.setUserName(name);
                }
                contact.generateSpell();
                addContact(contact);
            }
        }
        return contact;
    }

    public void setContactType(Contact contact,int type){
        // Removal must come first because addContact files by the new type; setting type 1 moves a
        // stranger into the friend map, while a blocked contact stays in the blocked map.
        removeContact(contact.getLid());
        contact.setType(type);
        addContact(contact);
    }

    public void setContactIdTag(Contact contact, int idTag){
        // Same remove, change, re-add order; id tag 1 moves a contact that is neither blocked nor
        // type 1 into the group map.
        removeContact(contact.getLid());
        contact.setIdTag(idTag);
        addContact(contact);
    }

    /**
     * 重置好友、黑名单及陌生人联系人的最后更新时间
     */
    public void resetLastUpdateProfiles(){
        // Group contacts are not reset. Iterating these concurrent maps does not throw if other
        // threads add or remove entries meanwhile.
        Set<Map.Entry<String, Contact>> entrys = friendContacts.entrySet();
        for(Map.Entry<String, Contact> entry:entrys){
            if(entry!=null){
                Contact contact=entry.getValue();
                if(contact!=null){
                    contact.setLastUpdateProfile(0l);
                }
            }
        }

        entrys = blockedContacts.entrySet();
        for(Map.Entry<String, Contact> entry:entrys){
            if(entry!=null){
                Contact contact=entry.getValue();
                if(contact!=null){
                    contact.setLastUpdateProfile(0l);
                }
            }
        }

        entrys = strangerContacts.entrySet();
        for(Map.Entry<String, Contact> entry:entrys){
            if(entry!=null){
                Contact contact=entry.getValue();
                if(contact!=null){
                    contact.setLastUpdateProfile(0l);
                }
            }
        }
    }

    public Map<String, Contact> getGroupContacts() {
        // Returns the live map, or whatever map setGroupContacts last installed.
        return groupContacts;
    }

    /**
     * Whatever map is passed replaces the concurrent one and is used as given.
     */
    public void setGroupContacts(Map<String, Contact> groupContacts) {
        this.groupContacts = groupContacts;
    }

    public Map<String, Contact> getBlockedContacts() {
        // Live map; changes made by callers change the cache.
        return blockedContacts;
    }

    public Map<String, Contact> getFriendContacts() {
        // Live map; changes made by callers change the cache.
        return friendContacts;
    }

    public List<IGroup> getGroups() {
        // The same list object that loadGroups clears and refills, so a held reference sees each
        // reload.
        return groups;
    }

    public boolean loadGroups(Context context, WxContext wxContext){
        Cursor groupsCursor = null;
        // Cleared before the query, so an empty or failing query leaves no groups rather than the
        // old ones.
        groups.clear();
        try{
            // The account id is appended as the last path segment of the groups URI; no selection
            // or sort order is passed.
            groupsCursor = context.getContentResolver().query(
                    Uri.withAppendedPath(ContactsConstract.ContactGroups.CONTENT_URI, wxContext.getAccountId())
                    , null, null, null,
                    null);
            if (groupsCursor != null) {
                while (groupsCursor.moveToNext()) {
                    ContactGroup group = new ContactGroup();
                    group.readFromCursor(groupsCursor);
                    groups.add(group);
                }
            }
        } finally {
            if (groupsCursor != null) {
                groupsCursor.close();
            }
        }

        // True when at least one group row was read.
        return !groups.isEmpty();
    }
}
