// The IM SDK's searchable comparator (obfuscated name): the in-tree SearchableNameComparator under this name.
package com.alibaba.mobileim.ui.contact.component;

import app.contact.sort.SearchableNameComparator;

public class a_2 extends SearchableNameComparator {
}
