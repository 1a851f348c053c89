/*
 * Packs a tribe transfer request with the tribe id and the encoded uid of the transportee; the
 * reply is ignored, and unpackData always returns 0.
 */
package tribe;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeTransferPacker extends BaseTribePacker {

	private long tid;
	private String transportee;


	@Override
	public String packData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tid", tid);
            jo.put("transportee", encodeUid(transportee));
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

	public String getTransportee() {
		return transportee;
	}

	public void setTransportee(String transportee) {
		this.transportee = transportee;
	}


}
