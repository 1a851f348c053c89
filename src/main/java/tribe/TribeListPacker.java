/*
 * Fetches the tribe list changed since a last-modified value. packData sends that value and any
 * tribe type filter. unpackData stores the returned last-modified value and refills the tribes
 * list with one TribeMessageInfo per entry, mapping reply keys onto that class's differently named
 * fields.
 */
package tribe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增量获取我的Tribe列表的结构
 * 
 */
public class TribeListPacker extends BaseTribePacker {

    private int   tribeTypes[];
    private int   lastModified;
    private ArrayList<TribeMessageInfo> tribes;

    public int[] getTribeTypes() {
		return tribeTypes;
	}

	public void setTribeTypes(int[] tribeTypes) {
		this.tribeTypes = tribeTypes;
	}

	public int getLastModified() {
		return lastModified;
	}

	public void setLastModified(int lastModified) {
		this.lastModified = lastModified;
	}

	public ArrayList<TribeMessageInfo> getTribes() {
		return tribes;
	}

	public void setTribes(ArrayList<TribeMessageInfo> tribes) {
		this.tribes = tribes;
	}

	@Override
    public String packData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("lastModified", lastModified);
            // The filter is sent only when non-empty: lastModified 5 with types {1,2} packs
            // {"lastModified":5,"tribeTypes":[1,2]}, and with no types just {"lastModified":5}.
            if(tribeTypes != null && tribeTypes.length > 0) {
            	JSONArray ja = new JSONArray();
            	for(int type : tribeTypes) {
            		ja.put(type);
            	}
            	jo.put("tribeTypes", ja);
            }
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int unpackData(String data) {

        int result = -1;
        try {
            JSONObject jo = new JSONObject(data);
            JSONArray ja = jo.getJSONArray("tribes");
            lastModified = jo.getInt("lastModified");


            // An existing list is cleared and reused rather than replaced, so a list obtained
            // earlier from getTribes sees the new contents.
            if(null == tribes) {
                tribes = new ArrayList<TribeMessageInfo>();
            }
            else {
                tribes.clear();
            }

            final int length = ja.length();
            for(int index = 0; index < length; index++) {

                // An entry that is not an object throws ClassCastException, which the
                // JSONException handler does not catch.
                JSONObject objTemp = (JSONObject) ja.get(index);

                TribeMessageInfo info = new TribeMessageInfo();
                // icon, name, recvFlag, tid, sign and role are required, and a missing one returns
                // -1 with only the earlier entries in the list; atFlag is optional, and tribeType
                // defaults to 0.
                info.setSessionName(objTemp.getString("icon"));
                info.setAuthorId(objTemp.getString("name"));
                info.setState(objTemp.getInt("recvFlag"));
                if(objTemp.has("atFlag"))
                    info.setLevel(objTemp.getInt("atFlag"));

                info.setMessageId(objTemp.getLong("tid"));
                info.setTitle(objTemp.getString("sign"));
                info.setVersion(objTemp.optInt("tribeType"));
                info.setExtra(objTemp.getString("role"));
				tribes.add(info);
            }
            result = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
