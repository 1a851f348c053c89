/*
 * Serializes an acknowledgement request for a tribe as a JSON string: the tribe id plus, for each
 * message, its encoded sender id and its message id. Callers set the tribe id and the message
 * list, then call packData. unpackData ignores its input and returns 0.
 */
package tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.wxlib.util.Base64Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AckListPacker implements JsonPacker {
	public static final String SEND_ID_KEY = "sendId";
	public static final String UUID_KEY = "uuid";
	public static final String TAG = AckListPacker.class.getSimpleName();

	private long tribeId;
	private List<IMsg> msgs;

	public long getTribeId() {
		return tribeId;
	}

	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}

	public List<IMsg> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<IMsg> msgs) {
		this.msgs = msgs;
	}

	@Override
	public String packData() {
		JSONArray ackListJSONArray;
		JSONObject ackListJ = new JSONObject();
		try {
			ackListJ.put("tid", tribeId);
			// A null or empty list puts null under acklist, which org.json treats as removing the
			// key, so the output carries only tid. A list holding only null entries yields an
			// empty array instead.
			if (msgs != null && msgs.size() > 0) {
				ackListJSONArray = new JSONArray();
				for (IMsg msg : msgs) {
					if (msg != null) {
						JSONObject msgJSONObject = new JSONObject();
						// The author id is lowercased before encoding, so ids that differ only in
						// case produce the same sendId.
						String authorInfo = msg.getAuthorId().toLowerCase();
						msgJSONObject.put(SEND_ID_KEY, Base64Util.fetchEcodeLongUserId(authorInfo));
						msgJSONObject.put(UUID_KEY, msg.getMsgId());
						ackListJSONArray.put(msgJSONObject);
					}
				}
				ackListJ.put("acklist", ackListJSONArray);
			} else {
				ackListJ.put("acklist", (Object) null);
			}
			return ackListJ.toString();
		} catch (JSONException e) {
			// A JSON failure is logged, and packData returns null rather than a partial string.
			ChannelLogger.d(TAG, "send tribe at ack:" + e.getMessage());
			return null;
		}

	}

	@Override
	public int unpackData(String json) {
		return 0;
	}

	/**
	 * Only ids that do not start with the prefix from AccountUtils.getHupanPrefix() are converted; "cntaobao" ids take a
	 * different conversion.
	 */
	private String resolveAuthorId(IMsg msg) {
		String shortId = msg.getAuthorId();
		if (!msg.getAuthorId().startsWith(AccountUtils.getHupanPrefix())) {
			if (msg.getAuthorId().startsWith("cntaobao")) {
				shortId = AccountUtils.toHupanUserId(msg.getAuthorId());
			} else {
				shortId = AccountUtils.addHupanPrefix(msg.getAuthorId());
			}

		}

		return shortId;
	}
}
