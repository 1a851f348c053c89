/*
 * Orders searchable items by show name with the China-locale collator, placing null items and
 * empty names last and names whose first character is not Chinese ahead of those whose first
 * character is.
 */
package app.contact.sort;

import android.text.TextUtils;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class SearchableNameComparator implements Comparator {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareSearchables((ISearchable) lhs, (ISearchable) rhs);
    }

    public int compareSearchables(ISearchable lhs, ISearchable rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : 1;
        } else if (rhs == null) {
            return -1;
        } else {
            if (TextUtils.isEmpty(lhs.getShowName())) {
                if (TextUtils.isEmpty(rhs.getShowName())) {
                    return 0;
                }
                return 1;
            } else if (TextUtils.isEmpty(rhs.getShowName())) {
                return -1;
            } else {
                boolean leftIsChinese = lhs.isFirstCharChinese();
                boolean rightIsChinese = rhs.isFirstCharChinese();
                if (leftIsChinese && !rightIsChinese) {
                    return 1;
                }
                // Reached when both first characters are Chinese or neither is, so the collator
                // only ranks names within one group; a non-Chinese left against a Chinese right
                // returns -1.
                if (leftIsChinese || !rightIsChinese) {
                    return this.collator.compare(lhs.getShowName(), rhs.getShowName());
                }
                return -1;
            }
        }
    }
}
