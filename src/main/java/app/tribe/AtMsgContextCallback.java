package app.tribe;

import android.database.Cursor;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.conversation.j_2;

import java.util.List;

/**
 * Fills in stored read and unread counts on the user's own @ messages before passing the message
 * context on.
 */
public class AtMsgContextCallback implements IWxCallback {

	private com.alibaba.mobileim.conversation.a_2 conversation;
	private IWxCallback callback;
	private String lid;
	private String TAG = AtMsgContextCallback.class.getSimpleName();

	public AtMsgContextCallback(com.alibaba.mobileim.conversation.a_2 conversation, IWxCallback callback) {
		this.conversation = conversation;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		// Counts are filled only for a tribe conversation; the result is passed on in every case.
		if (conversation instanceof j_2) {
			lid = ((j_2) conversation).j.getLid();
			if (result[0] != null) {
				List<Message> msgs = (List<Message>) result[0];
				for (Message msg : msgs) {
					// Only messages with a positive @ flag authored by the current account get
					// counts; others pass through unchanged.
					if (msg.getAtFlag() > 0 && msg.getAuthorId().equals(lid)) {
						loadReadCounts(msg);
					}
				}
			}
		}
		if (callback != null) {
			callback.onSuccess(result[0]);
		}
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onError(int code, String info) {
		ChannelLogger.d(TAG, "获取消息上下文失败! code:" + code + " info:" + info);
		if (callback != null) {
			callback.onError(code, info);
		}
	}

	/**
	 * Counts are left untouched when no stored row matches the message id.
	 */
	private void loadReadCounts(Message msg) {
		Cursor cursor = com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.query(IMChannel.getAppContext(), Constract.a_2.b, lid, new String[] { "readCount", "unReadCount" }, "msgId =? ",
				new String[] { String.valueOf(msg.getMsgId()) }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int unreadCount = cursor.getInt(cursor.getColumnIndex("unReadCount"));
			int readCount = cursor.getInt(cursor.getColumnIndex("readCount"));
			msg.setReadCount(readCount);
			msg.setUnreadCount(unreadCount);
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
	}
}
