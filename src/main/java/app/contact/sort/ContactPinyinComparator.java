/*
 * Sorts contacts by the first character of their first short pinyin and then by display name,
 * putting contacts with no usable pinyin last.
 */
package app.contact.sort;

import android.text.TextUtils;

import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.utility.r_2;

import java.text.Collator;
import java.util.Comparator;

public class ContactPinyinComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareContacts((IContact) lhs, (IContact) rhs);
    }

    public int compareContacts(IContact lhs, IContact rhs) {
        int result = 0;
        // Reads only element 0 of getShortPinyins, so that array must be non-null and non-empty
        // for any non-null contact; null contacts and empty first entries sort last and tie with
        // each other.
        if (lhs == null || TextUtils.isEmpty(lhs.getShortPinyins()[0])) {
            if (rhs == null || TextUtils.isEmpty(rhs.getShortPinyins()[0])) {
                return 0;
            }
            return 1;
        } else if (rhs == null || TextUtils.isEmpty(rhs.getShortPinyins()[0])) {
            return -1;
        } else {
            boolean leftIsLetter = r_2.a(lhs.getShortPinyins()[0].charAt(0));
            boolean rightIsLetter = r_2.a(rhs.getShortPinyins()[0].charAt(0));
            // Contacts whose first character makes r_2.a return true come before those where it
            // returns false; the collator decides only when both sides agree.
            if (leftIsLetter) {
                if (!rightIsLetter) {
                    return -1;
                }
            } else if (rightIsLetter) {
                return 1;
            }
            result = this.collator.compare(String.valueOf(lhs.getShortPinyins()[0].charAt(0)), String.valueOf(rhs.getShortPinyins()[0].charAt(0)));
            // Only the first character is collated, so "an" and "ai" tie here and their show names
            // decide, with a null show name placed last.
            if (result == 0) {
                if (lhs.getShowName() == null) {
                    if (rhs.getShowName() == null) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (rhs.getShowName() == null) {
                    result = -1;
                } else {
                    result = this.collator.compare(lhs.getShowName(), rhs.getShowName());
                }
            }
        }
        return result;
    }
}
