/*
 * Fetches a tribe's members changed since a last-modified value. packData sends tid and
 * lastModified. unpackData stores the returned lastModified and refills members with one
 * TribeMember per entry, copying nick, uid and role as received.
 */
package tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeMembersPacker implements JsonPacker {

	private long tid;
	private int lastModified;
	private ArrayList<TribeMember> members;

	public ArrayList<TribeMember> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<TribeMember> members) {
		this.members = members;
	}


	public int getLastModified() {
		return lastModified;
	}

	public void setLastModified(int lastModified) {
		this.lastModified = lastModified;
	}

	public long getTid() {
		return tid;
	}
	
	public void setTid(long tid) {
		this.tid = tid;
	}
	
	@Override
	public String packData() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tid", tid);
			jo.put("lastModified", lastModified);
			return jo.toString();
		} catch (JSONException e) {
			ChannelLogger.e("WxException", e.getMessage(), e);
		}
		return null;
	}

	@Override
	public int unpackData(String data) {

		int result = -1;
		try {
			JSONObject jo = new JSONObject(data);
			JSONArray ja = jo.getJSONArray("members");
			lastModified = jo.getInt("lastModified");

			// The existing list is cleared, not replaced, so a list obtained earlier from
			// getMembers stays current.
			if(null == members)
				members = new ArrayList<TribeMember>();
			else
				members.clear();

			final int length = ja.length();
			for(int index = 0; index < length; index++) {

				JSONObject objTemp = (JSONObject) ja.get(index);

				// nick, uid and role are all required; a missing key returns -1 and leaves only
				// the members parsed before it.
				TribeMember member = new TribeMember();
				member.setNick(objTemp.getString("nick"));
				member.setUid(objTemp.getString("uid"));
				member.setRole(objTemp.getString("role"));
				members.add(member);
			}

			result = 0;
		} catch (JSONException e) {
			ChannelLogger.e("WxException", e.getMessage(), e);
		}

		return result;
	}

}
