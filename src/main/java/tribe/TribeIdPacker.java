/*
 * Sends only the tribe id, as {"tid":n}; the reply is ignored, and unpackData always reports
 * success with 0.
 */
package tribe;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeIdPacker extends BaseTribePacker {

	private long tid;

	@Override
	public String packData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tid", tid);
			return jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int unpackData(String data) {
		
		return 0;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}


}
