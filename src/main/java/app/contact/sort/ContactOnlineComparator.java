/*
 * Orders contacts by ascending online status when both are IWxContact, deferring to the parent's
 * pinyin ordering otherwise or when the statuses are equal.
 */
package app.contact.sort;

import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

public class ContactOnlineComparator extends ContactPinyinComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareContacts((IContact) lhs, (IContact) rhs);
    }

    @Override
    public int compareContacts(IContact lhs, IContact rhs) {
        if ((lhs instanceof IWxContact) && (rhs instanceof IWxContact)) {
            IWxContact leftContact = (IWxContact) lhs;
            IWxContact rightContact = (IWxContact) rhs;
            // Lower status value first: statuses 0 and 1 give -1, and equal statuses fall through
            // to the pinyin comparison.
            if (leftContact.getOnlineStatus() < rightContact.getOnlineStatus()) {
                return -1;
            }
            if (leftContact.getOnlineStatus() > rightContact.getOnlineStatus()) {
                return 1;
            }
        }
        return super.compareContacts(lhs, rhs);
    }
}
