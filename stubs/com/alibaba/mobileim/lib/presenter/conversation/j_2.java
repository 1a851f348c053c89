// A small working replacement of the IM SDK's tribe conversation presenter: its account, tribe id and @-message read state.
package com.alibaba.mobileim.lib.presenter.conversation;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.lib.model.datamodel.ContactDataStore;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.AccountPresenter;

import java.util.List;

public class j_2 extends a_2 {

	public final AccountPresenter j;
	private final long tribeId;

	public j_2(AccountPresenter account, long tribeId) {
		this.j = account;
		this.tribeId = tribeId;
	}

	public long getTribeId() {
		return tribeId;
	}

	/** The read-ack of these @-messages went through: they are read now. */
	public void a(List<YWMessage> msgs, String lid) {
		for (YWMessage msg : msgs) {
			if (msg instanceof Message) {
				((Message) msg).setAtMsgHasRead(true);
			}
			markRead(lid, "msgId=?", new String[] { String.valueOf(msg.getMsgId()) });
		}
	}

	/** The read-ack of the whole conversation went through: every received @-message is read now. */
	public void b(String lid) {
		markRead(lid, "direction=? and readState=?", new String[] { "1", "0" });
	}

	private void markRead(String lid, String where, String[] whereArgs) {
		ContentValues values = new ContentValues();
		values.put("readState", 1);
		ContactDataStore.update(IMChannel.getAppContext(), Constract.a_2.b, lid, where, whereArgs, values);
	}
}
