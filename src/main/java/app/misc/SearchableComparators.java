/*
 * Exposes one shared ISearchable comparator as a static constant, created once when the class
 * loads.
 */
package app.misc;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.ui.contact.component.a_2;

import java.util.Comparator;

public class SearchableComparators {
    public static final Comparator<ISearchable> SEARCHABLE_COMPARATOR = new a_2();
}
