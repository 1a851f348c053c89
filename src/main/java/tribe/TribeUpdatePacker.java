/*
 * Packs a tribe update that includes optional fields only when they were set; the reply is
 * ignored, and unpackData always returns 0.
 */
package tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeUpdatePacker implements JsonPacker {

	private long   tid;
	private int    atAll;
	private String name;
	private String bulletin;
	/**
	 * -1 marks checkMode as unset; any value of 0 or above is sent, so setCheckMode(0) adds
	 * "checkMode":0.
	 */
	private int    checkMode = -1;
	private String password;

	public void setTid(long tid) {
		this.tid = tid;
	}

	public void setAtAll(int atAll) {
		this.atAll = atAll;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}
	
	public void setCheckMode(int checkMode) {
		this.checkMode = checkMode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String packData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tid", tid);
			jo.put("atall", atAll);
			// tid and atall are always sent; name, bulletin and password are sent only when
			// non-empty.
			if (!TextUtils.isEmpty(name))
				jo.put("name", name);
			if (!TextUtils.isEmpty(bulletin))
				jo.put("bulletin", bulletin);
			if(checkMode >= 0)
				jo.put("checkMode", checkMode);
			if(!TextUtils.isEmpty(password))
				jo.put("password", password);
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
