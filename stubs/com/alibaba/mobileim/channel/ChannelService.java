// A plain stand-in for the IM server's page-visit tracking: no network. It keeps each tracked user's extra info and
// page visits in memory and answers each call on the calling thread with JSON {code, desc, ...}: code 0 with what it
// now holds, code 1 for a user it was never told to track.
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelService {
    private static final ChannelService INSTANCE = new ChannelService();
    /** uid -> its visits, each {title, url, duration}. */
    private final Map<String, List<Map<String, Object>>> tracks = new HashMap<String, List<Map<String, Object>>>();
    /** uid -> {extra_ui, extra_param} */
    private final Map<String, Map<String, Object>> extras = new HashMap<String, Map<String, Object>>();

    public static ChannelService getInstance() {
        return INSTANCE;
    }

    private static void reply(IWxCallback callback, int code, String desc, Map<String, Object> data) {
        Map<String, Object> rsp = new LinkedHashMap<String, Object>();
        rsp.put("code", code);
        rsp.put("desc", desc);
        if (data != null) {
            rsp.putAll(data);
        }
        callback.onSuccess(new JSONObject(rsp).toString());
    }

    public void initTrack(String uid, IWxCallback callback) {
        synchronized (this) {
            if (!tracks.containsKey(uid)) {
                tracks.put(uid, new ArrayList<Map<String, Object>>());
            }
        }
        reply(callback, 0, "ok", null);
    }

    public void updateTrackExtraInfo(String uid, String extraUi, String extraParam, IWxCallback callback) {
        Map<String, Object> extra = new LinkedHashMap<String, Object>();
        extra.put("extra_ui", extraUi);
        extra.put("extra_param", extraParam);
        synchronized (this) {
            if (!tracks.containsKey(uid)) {
                extra = null;
            } else {
                extras.put(uid, extra);
            }
        }
        if (extra == null) {
            reply(callback, 1, "not tracked", null);
        } else {
            reply(callback, 0, "ok", extra);
        }
    }

    /** Adds a visit {title, url}; answers the count of the uid's visits. */
    public void addTrack(Map<String, String> track, IWxCallback callback) {
        int visits;
        synchronized (this) {
            List<Map<String, Object>> list = tracks.get(track.get("uid"));
            if (list != null) {
                Map<String, Object> visit = new LinkedHashMap<String, Object>();
                visit.put("title", track.get("title"));
                visit.put("url", track.get("url"));
                visit.put("duration", 0L);
                list.add(visit);
            }
            visits = list == null ? -1 : list.size();
        }
        if (visits < 0) {
            reply(callback, 1, "not tracked", null);
        } else {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("visits", visits);
            reply(callback, 0, "ok", data);
        }
    }

    /** Adds the duration to the uid's last visit of the title; answers that page's total time. */
    public void reportTrackTime(Map<String, String> track, IWxCallback callback) {
        Map<String, Object> page = null;
        synchronized (this) {
            List<Map<String, Object>> list = tracks.get(track.get("uid"));
            for (int i = list == null ? -1 : list.size() - 1; i >= 0 && page == null; i--) {
                Object title = list.get(i).get("title");
                if (title != null && title.equals(track.get("title"))) {
                    page = list.get(i);
                    page.put("duration", (Long) page.get("duration") + Long.parseLong(track.get("duration")));
                    page = new LinkedHashMap<String, Object>(page);
                }
            }
        }
        if (page == null) {
            reply(callback, 1, "no such page", null);
        } else {
            reply(callback, 0, "ok", page);
        }
    }
}
