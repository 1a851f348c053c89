/*
 * Packs a tribe id into a one-key JSON request under tid; unpackData ignores its input and returns
 * 0.
 */
package tribe;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeIdPacker2 extends BaseTribePacker {
	/**
	 * Defaults to 0 if setTribeId is never called, and 0 is then sent as the tid.
	 */
	private long tribeId;

	@Override
	public int unpackData(String json) {
		return 0;
	}

	@Override
	public String packData() {
		JSONObject request = new JSONObject();
		try {
			request.put("tid", tribeId);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return request.toString();
	}

	public long getTribeId() {
		return tribeId;
	}

	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}

}
