/*
 * Packs an acknowledgement operation into a two-key JSON object holding operation and ackId, taken
 * from fields set beforehand. unpackData ignores its input and returns 0.
 */
package tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AckOperationPacker implements JsonPacker {

	private String operation;
	private String ackId;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getAckId() {
		return ackId;
	}

	public void setAckId(String ackId) {
		this.ackId = ackId;
	}

	@Override
	public String packData() {
		JSONObject ackOpJson = new JSONObject();
		try {
			// A null field is put as null, which org.json treats as removing the key, so unset
			// values are absent from the output.
			ackOpJson.put("operation", operation);
			ackOpJson.put("ackId", ackId);
			return ackOpJson.toString();
		} catch (JSONException e) {
			ChannelLogger.e("WxException", e.getMessage(), e);
		}
		return null;
	}

	@Override
	public int unpackData(String json) {
		return 0;
	}

}
