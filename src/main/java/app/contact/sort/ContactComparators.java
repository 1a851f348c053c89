/*
 * Holds the shared comparator instances used to sort contacts, groups and searchable items, and
 * builds the China-locale collator the group comparator uses. The contact and searchable
 * comparators are the classes of the same names in this package, created once at class load.
 */
package app.contact.sort;

import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ContactComparators {
    public static final Comparator<IContact> CONTACT_COMPARATOR = new ContactOnlineComparator();
    public static final Comparator<IContact> CONTACT_PINYIN_COMPARATOR = new ContactPinyinComparator();
    public static final Comparator<IGroup> GROUP_NAME_COMPARATOR = new Comparator<IGroup>() {
        private final Collator collator = createChineseCollator();

        @Override
        public int compare(IGroup lhs, IGroup rhs) {
            return compareGroups(lhs, rhs);
        }

        // groups without a name are sorted last
        public int compareGroups(IGroup lhs, IGroup rhs) {
            // A null group or a null name sorts after any named group, and two such groups compare
            // equal; for example an unnamed group against one named B gives 1, so B comes first.
            if (lhs == null || lhs.getName() == null) {
                return rhs == null || rhs.getName() == null ? 0 : 1;
            } else if (rhs == null || rhs.getName() == null) {
                return -1;
            } else {
                return this.collator.compare(lhs.getName(), rhs.getName());
            }
        }
    };
    public static final Comparator<ISearchable> SEARCHABLE_COMPARATOR = new SearchableNameComparator();
    private static final String TAG = ContactComparators.class.getSimpleName();

    /**
     * Falls back to the default-locale collator if getting the China one throws, logging the
     * exception.
     */
    public static Collator createChineseCollator() {
        try {
            return Collator.getInstance(Locale.CHINA);
        } catch (Exception e) {
            YWLog.w(TAG, e);
            return Collator.getInstance();
        }
    }
}
