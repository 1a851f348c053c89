package app.tribe;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.conversation.j_2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a server reply holding per-message read state to the given messages, then persists their
 * read state and counts.
 */
public class AtReadStateCallback implements IWxCallback {

	private static final String TAG = AtReadStateCallback.class.getSimpleName();
	private j_2 presenter;
	private List<YWMessage> msgs;
	private IWxCallback callback;
	private Context context;

	public AtReadStateCallback(Context context, j_2 presenter, List<YWMessage> msgs, IWxCallback callback) {
		this.context = context;
		this.presenter = presenter;
		this.callback = callback;
		this.msgs = msgs;
	}

	@Override
	public void onSuccess(Object... result) {
		// With a null message list nothing is parsed and the callback is never notified.
		if (msgs != null) {
			try {
				JSONObject jsonObject = new JSONObject(result[0].toString());
				JSONArray msgList = null;
				ChannelLogger.d(TAG, "result[0].toString():" + result[0].toString());
				if (jsonObject.has("result")) {
					JSONObject resultObject = jsonObject.getJSONObject("result");
					if (resultObject.has("msgs")) {
						JSONArray baseMsgs = resultObject.getJSONArray("msgs");
						msgList = baseMsgs;
						for (int i = 0; i < baseMsgs.length(); i++) {
							JSONObject baseMsg = baseMsgs.getJSONObject(i);
							for (YWMessage m : msgs) {
								if (m instanceof Message) {
									Message msg = (Message) m;
									// Direction 1 messages get a boolean @-read flag; direction 0
									// messages get read and unread counts. A uuid matching no
									// message is ignored.
									if (msg.getDirection() == 1 && msg.getMsgId() == baseMsg.getLong("uuid")) {
										if (baseMsg.getInt("read") == 1) {
											msg.setAtMsgHasRead(true);
										} else {
											msg.setAtMsgHasRead(false);
										}
									}
									if (msg.getDirection() == 0 && msg.getMsgId() == baseMsg.getLong("uuid")) {
										msg.setReadCount(baseMsg.getInt("read"));
										msg.setUnreadCount(baseMsg.getInt("unread"));
									}
								}
							}
						}
					}
				}

				// The database is written only when the reply carried a non-empty msgs array;
				// every message in msgs is written, matched or not.
				if (msgList != null && msgList.length() > 0) {
					updateAtReadState(presenter.j.getLid(), msgs);
				}

				if (callback != null) {
					callback.onSuccess();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onError(-1, e.getMessage());
				}
			}
		}
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onError(int code, String info) {
		if (callback != null) {
			callback.onError(code, info);
		}
	}

	/**
	 * One update per message keyed by msgId; readCount and unReadCount are written only for
	 * Message instances.
	 */
	private void updateAtReadState(String ownerid, List<YWMessage> msgs) {
		if (msgs != null && msgs.size() != 0) {
			for (YWMessage msg : msgs) {
				String where = "msgId=?";
				String[] whereArgs = new String[] { String.valueOf(msg.getMsgId()) };
				ContentValues values = new ContentValues();
				values.put("readState", msg.isAtMsgHasRead() ? 1 : 0);
				if (msg instanceof Message) {
					values.put("readCount", ((Message) msg).getReadCount());
					values.put("unReadCount", ((Message) msg).getUnreadCount());
				}
				com.alibaba.mobileim.lib.model.datamodel.ContactDataStore.update(context, Constract.a_2.b, ownerid, where, whereArgs, values);
			}
		}
	}

}
