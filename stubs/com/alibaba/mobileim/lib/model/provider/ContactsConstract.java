// A small working replacement of the IM SDK's contact provider contract: the table URIs of the SDK's content provider.
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

public class ContactsConstract {
    public static final String AUTHORITY = "com.alibaba.mobileim.gingko.model.provider";

    public static class Contacts {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contacts");
    }

    public static class ContactGroups {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contactgroups");
    }
}
