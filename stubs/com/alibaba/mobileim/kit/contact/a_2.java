// A small working replacement of the IM kit's per-row contact helper: the names a chat shows for its members.
package com.alibaba.mobileim.kit.contact;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private final Map<String, String> names = new HashMap<String, String>();

    public void a(String userId, String name) {
        names.put(userId, name);
    }

    /** The member's name, or the id itself while no name is known. */
    public String a(String userId) {
        String name = names.get(userId);
        return name != null ? name : userId;
    }
}
