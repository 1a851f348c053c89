/*
 * Builds the request that creates a tribe and reads back the new tribe's id and name. packData
 * sends the tribe type, name, bulletin and encoded member list. unpackData stores tid, tribeName
 * and, when present, bulletin on the same object, where the caller reads them through the getters.
 */
package tribe;

import com.alibaba.mobileim.channel.util.ChannelLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建超级群的返回
 * 
 */

public class CreateTribePacker extends BaseTribePacker {

	//上行参数
	private int tribeType;
	private String name;
	private String bulletin;
	private List<String> members;
	
	//下行参数
	private long tid;
	private String tribeName;

	private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

	public String getTribeName() {
		return tribeName;
	}
	
	public void setTribeName(String tribeName) {
		this.tribeName = tribeName;
	}

	public List<String> getMembers() {
		return members;
	}

	public void setMembers(List<String> members) {
		this.members = members;
	}

	public int getTribeType() {
		return tribeType;
	}

	public void setTribeType(int tribeType) {
		this.tribeType = tribeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTid() {
		return tid;
	}
	
	public void setTid(long tid) {
		this.tid = tid;
	}
	
	public String getBulletin() {
		return bulletin;
	}
	
	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}
	
	@Override
	public String packData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tribeType", tribeType);
			jo.put("name", name);
			jo.put("bulletin", bulletin);
			// members must be set: toMemberArray throws on null, and that exception is not a
			// JSONException, so it escapes packData.
			jo.put("members", toMemberArray(members));
            return jo.toString();
		
		} catch (JSONException e) {
			ChannelLogger.e("WxException", e.getMessage(), e);
		}
		// Failure returns an empty string, where the other packers return null.
		return "";
	}

	/**
	 * Returns -1 when tid is absent or 0, or when the reply is not valid JSON.
	 */
	@Override
	public int unpackData(String data) {
		
		try {
            ChannelLogger.i("CreateTribePacker", "CreateTribePacker unpackData =" + data);
            JSONObject jo = new JSONObject(data);
            // optLong and optString give 0 and "" for absent keys instead of throwing, so only the
            // tid check below rejects a reply.
            tid = jo.optLong("tid");
            tribeName = jo.optString("tribeName");
			// Without a bulletin in the reply, the value sent in the request is kept.
			if(jo.has("bulletin"))
				bulletin = jo.optString("bulletin");
            if(tid == 0)
                return -1;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
	}

}
