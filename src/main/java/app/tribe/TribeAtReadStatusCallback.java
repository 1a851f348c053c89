package app.tribe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.CommonHandler;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.conversation.j_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Like AtMsgReadStatusCallback, but returns tribe members for the message's tribe instead of bare
 * ids.
 */
public class TribeAtReadStatusCallback implements IWxCallback {

	private YWMessage msg;
	private IWxCallback callback;
	private Context context;
	private String lid;
	private long tribeId;

	/**
	 * Tribe id and lid are captured once here; a later presenter change does not affect this
	 * callback.
	 */
	public TribeAtReadStatusCallback(Context context, j_2 presenter, YWMessage msg, IWxCallback callback) {
		this.context = context;
		this.msg = msg;
		this.callback = callback;
		this.lid = presenter.j.getLid();
		this.tribeId = presenter.getTribeId();
	}

	@Override
	public void onError(int code, String info) {
		// Cached members are delivered before the error, 100 ms later on the handler, and only
		// when a callback exists.
		if (callback != null) {
			final List<YWTribeMember> readList = new ArrayList<YWTribeMember>();
			final List<YWTribeMember> unreadList = new ArrayList<YWTribeMember>();
			loadReadMembers(readList, unreadList);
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
		// Exactly two lists, read then unread, are required; other shapes skip storing but still
		// reply from the cache.
		if (result != null && result.length == 2) {
			ChannelLogger.d("SyncAtMsgReadUnreadListCallback@tribe", "获取已读未读列表成功：" + (List<String>) result[0]);
			if (msg instanceof Message) {
				List<String> readlist = (List<String>) result[0];
				List<String> unreadlist = (List<String>) result[1];
				ContentValues[] valarray = new ContentValues[readlist.size() + unreadlist.size()];
				int index = 0;
				// Taobao user ids are rewritten to Hupan ids before storage, so later member lookups
				// use the stored form.
				for (String target : readlist) {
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
		// Read back after storing so the reply reflects what the table now holds for this message.
		final List<YWTribeMember> readList = new ArrayList<YWTribeMember>();
		final List<YWTribeMember> unreadList = new ArrayList<YWTribeMember>();
		loadReadMembers(readList, unreadList);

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
	 * readState 1 means read; every other value lands in unreadList.
	 */
	private void loadReadMembers(List<YWTribeMember> readList, List<YWTribeMember> unreadList) {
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
							readList.add(buildTribeMember(uid));
						} else {
							unreadList.add(buildTribeMember(uid));
						}
					} while (cursor.moveToNext());
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * One query per member; a member missing from the tribe table still comes back with only uid
	 * and tribe id set.
	 */
	private YWTribeMember buildTribeMember(String uid) {
		WXTribeMember member = new WXTribeMember(uid);
		Cursor cursor = com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.query(context, TribesConstract.a_2.b, lid, null, "user_id = ? and tribe_id = ? ", new String[] { uid, String.valueOf(this.tribeId) }, null);
		if (cursor != null && cursor.moveToFirst()) {
			member.setTribeId(tribeId);
			member.setTribeNick(cursor.getString(cursor.getColumnIndex("user_tribe_nick")));
			member.setRole(cursor.getString(cursor.getColumnIndex("tribe_role")));
			member.setUid(uid);
			cursor.close();
		} else {
			member.setTribeId(tribeId);
			member.setUid(uid);
			if (cursor != null) {
				cursor.close();
			}
		}
		return member;
	}

}
