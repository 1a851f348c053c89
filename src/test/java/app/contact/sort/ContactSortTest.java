/*
 * Sorts lists of one test contact type with each comparator and compares the resulting order of
 * names. C implements all four interfaces the comparators take, so one set of objects serves every
 * comparator. sorted copies the input, sorts the copy and maps each entry to its name, keeping
 * null entries as null.
 */
package app.contact.sort;

import static org.junit.Assert.*;

import android.app.Application;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

import app.misc.SearchableComparators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSortTest {
    static class C implements IContact, IWxContact, ISearchable, IGroup {
        final String name, pinyin;
        final int online;

        C(String name, String pinyin, int online) {
            this.name = name;
            this.pinyin = pinyin;
            this.online = online;
        }

        public String[] getShortPinyins() { return new String[]{pinyin}; }
        public String getShowName() { return name; }
        public int getOnlineStatus() { return online; }
        /**
         * Characters from 0x4e00 up, the start of the CJK Unified Ideographs block, count as
         * Chinese; a null name is not Chinese.
         */
        public boolean isFirstCharChinese() { return name != null && name.charAt(0) >= 0x4e00; }
        public String getName() { return name; }
    }

    private static <T> List<String> sorted(java.util.Comparator<? super T> cmp, List<T> items) {
        List<T> list = new ArrayList<T>(items);
        Collections.sort(list, cmp);
        List<String> names = new ArrayList<String>();
        for (T t : list) {
            names.add(t == null ? null : ((C) t).name);
        }
        return names;
    }

    @Test
    public void contactsSortedByOnlineStatePinyinAndName() {
        C bob = new C("bob", "b", 1), amy = new C("amy", "a", 1), zed = new C("zed", "z", 0);
        C num = new C("007", "0", 0), none = new C("x", "", 0), abe = new C("abe", "a", 1);
        List<IContact> all = Arrays.<IContact>asList(bob, none, amy, num, zed, abe, null);
        // Worked order: offline contacts (status 0) come before online ones (1). Within a status,
        // a letter initial comes before a digit and the empty pinyin comes last, giving zed, 007,
        // x. Equal pinyin a is broken by name, abe before amy, and null goes last. The pinyin
        // comparator ignores status and gives abe, amy, bob, zed, 007, x.
        assertEquals(Arrays.asList("zed", "007", "x", "abe", "amy", "bob", null), sorted(ContactComparators.CONTACT_COMPARATOR, all));
        assertEquals(Arrays.asList("abe", "amy", "bob", "zed", "007", "x", null), sorted(ContactComparators.CONTACT_PINYIN_COMPARATOR, all));
    }

    @Test
    public void searchablesAndGroupsSortedByName() {
        C wang = new C("王", "w", 0), li = new C("李", "l", 0), tom = new C("tom", "t", 0), empty = new C("", "", 0);
        List<ISearchable> all = Arrays.<ISearchable>asList(wang, null, empty, li, tom);
        List<String> expected = Arrays.asList("tom", "李", "王", "", null);
        // Latin tom comes before the two Chinese names, which follow their pinyin initials l then
        // w; the empty name sorts after them and null last, and both comparator classes give the
        // same order.
        assertEquals(expected, sorted(ContactComparators.SEARCHABLE_COMPARATOR, all));
        assertEquals(expected, sorted(SearchableComparators.SEARCHABLE_COMPARATOR, all));
        C noName = new C(null, "", 0);
        // A group with a null name sorts after the named ones.
        assertEquals(Arrays.asList("李", "王", null), sorted(ContactComparators.GROUP_NAME_COMPARATOR, Arrays.<IGroup>asList(noName, wang, li)));
    }
}
