package app.tribe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.CommonHandler;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.conversation.j_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the read/unread member lists of one @ message, then returns the lists as read back from
 * the local table.
 */
public class AtMsgReadStatusCallback implements IWxCallback {

	private YWMessage msg;
	private IWxCallback callback;
	private Context context;
	private String lid;

	public AtMsgReadStatusCallback(Context context, j_2 presenter, YWMessage msg, IWxCallback callback) {
		this.context = context;
		this.msg = msg;
		this.callback = callback;
		this.lid = presenter.j.getLid();
	}

	/**
	 * On error the cached lists are still delivered, then the error, both on the handler after 100
	 * ms and in that order.
	 */
	@Override
	public void onError(int code, String info) {
		if (callback != null) {
			final List<String> readList = new ArrayList<String>();
			final List<String> unreadList = new ArrayList<String>();
			loadReadLists(readList, unreadList);
			CommonHandler.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					callback.onSuccess(readList, unreadList);
					callback.onError(code, info);
				}
			}, 100);
		}
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onSuccess(Object... result) {
		// Expects exactly two lists, read then unread; any other shape skips the store but still
		// returns the cached lists.
		if (result != null && result.length == 2) {
			ChannelLogger.d("SyncAtMsgReadUnreadListCallback@tribe", "获取已读未读列表成功：" + (List<String>) result[0]);
			if (msg instanceof Message) {
				List<String> readlist = (List<String>) result[0];
				List<String> unreadlist = (List<String>) result[1];
				// The array is sized to hold every entry, e.g. 3 read plus 2 unread gives 5 rows,
				// read ones first.
				ContentValues[] valarray = new ContentValues[readlist.size() + unreadlist.size()];
				int index = 0;
				for (String target : readlist) {
					// Taobao user ids are rewritten to Hupan ids before storage, so stored uid may
					// differ from the server's value.
					if (com.alibaba.mobileim.channel.util.AccountUtils.isTaobaoUserId(target)) {
						target = com.alibaba.mobileim.channel.util.AccountUtils.toHupanUserId(target);
					}
					ContentValues values = new ContentValues();
					values.put("atMsgId", msg.getMsgId());
					values.put("uid", target);
					values.put("readState", 1);
					valarray[index++] = values;
				}
				for (String target : unreadlist) {
					if (com.alibaba.mobileim.channel.util.AccountUtils.isTaobaoUserId(target)) {
						target = com.alibaba.mobileim.channel.util.AccountUtils.toHupanUserId(target);
					}
					ContentValues values = new ContentValues();
					values.put("atMsgId", msg.getMsgId());
					values.put("uid", target);
					values.put("readState", 0);
					valarray[index++] = values;
				}

				com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.saveRows(context, Constract.d_2.b, lid, valarray);

				((Message) msg).setReadCount(readlist.size());
				((Message) msg).setUnreadCount(unreadlist.size());
				ContentValues values = ((Message) msg).getAtMsgContentValues();
				com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.saveRow(context, Constract.a_2.b, lid, values);
			}
		}
		// Loaded after the writes above, so the caller sees stored rows including any previously
		// saved for this message.
		final List<String> readList = new ArrayList<String>();
		final List<String> unreadList = new ArrayList<String>();
		loadReadLists(readList, unreadList);

		if (callback != null) {
			CommonHandler.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					callback.onSuccess(readList, unreadList);
				}
			}, 100);
		}
	}

	/**
	 * Splits rows by readState: 1 goes to readList, any other value to unreadList.
	 */
	private void loadReadLists(List<String> readList, List<String> unreadList) {
		if (readList != null && unreadList != null) {
			String[] columns = new String[] { "uid", "readState" };
			String selection = "atMsgId=?";
			String[] selctionArgs = new String[] { String.valueOf(msg.getMsgId()) };
			Cursor cursor = com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.query(context, Constract.d_2.b, lid, columns, selection, selctionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String uid = cursor.getString(cursor.getColumnIndex("uid"));
						int readState = cursor.getInt(cursor.getColumnIndex("readState"));
						if (readState == 1) {
							readList.add(uid);
						} else {
							unreadList.add(uid);
						}
					} while (cursor.moveToNext());
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
