/*
 * Requests one tribe's details and stores the reply in a TribeMessageInfo whose fields are reused
 * under other names. unpackData creates that object if none was set and fills it; packData reads
 * the id and last-modified value back out of the same object, so a pack after an unpack sends the
 * server's values.
 */
package tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeInfoPacker implements JsonPacker {

    private TribeMessageInfo info;

    public TribeMessageInfo getInfo() {
        return info;
    }

    public void setInfo(TribeMessageInfo info) {
        this.info = info;
    }

    /**
     * Sends the tribe id and last-modified value, both taken from the TribeMessageInfo fields below; info
     * must be set first or this throws.
     */
    @Override
    public String packData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("tid", info.getMessageId());
            jo.put("lastModified", info.getReadCount());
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

            if(null == info)
                info = new TribeMessageInfo();
            // Mapping: tid to messageId, icon to sessionName, name to authorId, bulletin to
            // summary, memberCount to count, lastModified to readCount, checkMode to position.
            // Every key is required; a missing one returns -1, with earlier fields already
            // overwritten.
            info.setMessageId(jo.getLong("tid"));
            info.setSessionName(jo.getString("icon"));
            info.setAuthorId(jo.getString("name"));
            info.setSummary(jo.getString("bulletin"));
            info.setCount(jo.getInt("memberCount"));
            info.setReadCount(jo.getInt("lastModified"));
            info.setPosition(jo.getInt("checkMode"));

            result = 0;
        } catch (JSONException e) {
            ChannelLogger.e("WxException", e.getMessage(), e);
        }

        return result;
    }
}
