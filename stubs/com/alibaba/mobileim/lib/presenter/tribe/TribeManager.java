// A small working replacement of the IM SDK's tribe manager of one account: the tribes the account holds, read from
// the tribes table once and then kept in memory.
package com.alibaba.mobileim.lib.presenter.tribe;

import android.database.Cursor;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.a_2;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;

import java.util.HashMap;
import java.util.Map;

public class TribeManager {
    private final String account;
    private final Map<Long, ITribe> tribes = new HashMap<Long, ITribe>();

    public TribeManager(String account) {
        this.account = account;
    }

    /** The tribe, or null when the account holds no tribe with this id. */
    public synchronized ITribe getSingleTribe(long tribeId) {
        ITribe tribe = tribes.get(tribeId);
        if (tribe == null) {
            Cursor c = ContactDataStore.query(IMChannel.getAppContext(), TribesConstract.d_2.b, account,
                    new String[]{"recType"}, "tribeid=?", new String[]{String.valueOf(tribeId)}, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        tribe = new a_2(tribeId, c.getInt(0));
                        tribes.put(tribeId, tribe);
                    }
                } finally {
                    c.close();
                }
            }
        }
        return tribe;
    }
}
