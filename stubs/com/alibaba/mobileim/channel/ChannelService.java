// A plain stand-in for the IM server's page-visit tracking: no network. It remembers the users it was told to track
// and answers each call on the calling thread with JSON {code, desc}: code 0, or code 1 for a user it was never told
// to track.
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChannelService {
    private static final ChannelService INSTANCE = new ChannelService();
    private final Set<String> tracked = Collections.synchronizedSet(new HashSet<String>());

    public static ChannelService getInstance() {
        return INSTANCE;
    }

    private void reply(String uid, IWxCallback callback) {
        boolean known = tracked.contains(uid);
        callback.onSuccess("{\"code\":" + (known ? 0 : 1) + ",\"desc\":\"" + (known ? "ok" : "not tracked") + "\"}");
    }

    public void initTrack(String uid, IWxCallback callback) {
        tracked.add(uid);
        reply(uid, callback);
    }

    public void updateTrackExtraInfo(String uid, String extraUi, String extraParam, IWxCallback callback) {
        reply(uid, callback);
    }

    public void addTrack(Map<String, String> track, IWxCallback callback) {
        reply(track.get("uid"), callback);
    }

    public void reportTrackTime(Map<String, String> track, IWxCallback callback) {
        reply(track.get("uid"), callback);
    }
}
