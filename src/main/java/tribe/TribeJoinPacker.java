/*
 * Packs a join-tribe request with the tribe id, encoded manager and recommender uids, validation
 * code and result; the reply is not parsed, and unpackData always returns 0.
 */
package tribe;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeJoinPacker extends BaseTribePacker {

	/**
	 * Boxed, so it can be left null, unlike the primitive tid in the other packers.
	 */
	private Long   tid;
	private String manager;
	private String recommender;
	private String validateCode;
	private int    result;

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getRecommender() {
		return recommender;
	}

	public void setRecommender(String recommender) {
		this.recommender = recommender;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public Long getTid() {
		return tid;
	}

	public void setTid(Long tid) {
		this.tid = tid;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	@Override
	public String packData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tid", tid);
			jo.put("manager", encodeUid(manager));
			jo.put("recommender", encodeUid(recommender));
			// The key is the lowercase "validatecode" even though the field name is camel case.
			jo.put("validatecode", validateCode);
			jo.put("result", result);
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
}
