// A plain stand-in for the IM server's settings requests: no network. It issues the web and sign tokens itself
// (random values with an expiry, answered on a worker thread), and holds each account's blacklist and settings
// (common, extra, per-contact and per-tribe), answering those requests on the calling thread from what it was sent
// and what it holds: a settings read returns what was last saved.
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SettingsRequestManager {
    /** Lifetime of an issued token, in seconds. */
    private static final int TOKEN_EXPIRE = 7200;
    private static final SettingsRequestManager INSTANCE = new SettingsRequestManager();
    private final Map<String, ArrayList<String>> blackLists = new HashMap<String, ArrayList<String>>();
    private final Map<String, Integer> timestamps = new HashMap<String, Integer>();
    private final Map<String, Settings> settings = new HashMap<String, Settings>();

    /** One account's settings as the server holds them. */
    private static class Settings {
        final Map<String, Object> common = new LinkedHashMap<String, Object>();
        final Map<String, Object> extra = new LinkedHashMap<String, Object>();
        /** full contact id -> message receive flag */
        final Map<String, Integer> peers = new LinkedHashMap<String, Integer>();
        /** tribe id -> {message flag, @ flag} */
        final Map<Long, int[]> tribes = new LinkedHashMap<Long, int[]>();

        Settings() {
            common.put("receiveWwPcOL", 0);
            common.put("keepOnline", 0);
            common.put("pushWwPcOL", 0);
            common.put("nonPushAtNight", 0);
            common.put("msgRemindNoDisturb", "{\"type\":0,\"start\":\"0000\",\"end\":\"0000\"}");
        }
    }

    public static SettingsRequestManager getInstance() {
        return INSTANCE;
    }

    private ArrayList<String> blackList(WxContext wx) {
        ArrayList<String> list = blackLists.get(wx.getAccountId());
        if (list == null) {
            list = new ArrayList<String>();
            blackLists.put(wx.getAccountId(), list);
        }
        return list;
    }

    private int touch(WxContext wx) {
        Integer ts = timestamps.get(wx.getAccountId());
        int next = ts == null ? 1 : ts + 1;
        timestamps.put(wx.getAccountId(), next);
        return next;
    }

    /** Answers the whole held list; the paging arguments are not needed for a list kept in memory. */
    public void fetchBlackList(WxContext wx, IWxCallback callback, int type, int start, int count, int retry) {
        CntRspGetblack rsp;
        synchronized (this) {
            ArrayList<String> list = new ArrayList<String>(blackList(wx));
            Integer ts = timestamps.get(wx.getAccountId());
            rsp = new CntRspGetblack(0, list, ts == null ? 0 : ts, list.size());
        }
        callback.onSuccess(rsp);
    }

    public void addBlack(WxContext wx, IWxCallback callback, String uid, byte op, String info, int retry) {
        synchronized (this) {
            if (!blackList(wx).contains(uid)) {
                blackList(wx).add(uid);
                touch(wx);
            }
        }
        callback.onSuccess(new CntRspAddblack(0, uid));
    }

    /** Retcode 1 when the id was not on the list. */
    public void removeBlack(WxContext wx, IWxCallback callback, String uid, byte op, String info, int retry) {
        boolean removed;
        synchronized (this) {
            removed = blackList(wx).remove(uid);
            if (removed) {
                touch(wx);
            }
        }
        callback.onSuccess(new CntRspDelblack(removed ? 0 : 1, uid));
    }

    public void requestToken(final WxContext ctx, final IWxCallback callback,
                             final WXType.WXAppTokenType type, int timeout, Object extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ctx == null) {
                    callback.onError(-1, "no account");
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    if (type == WXType.WXAppTokenType.webToken) {
                        json.put("wx_web_token", UUID.randomUUID().toString());
                    } else {
                        json.put("uniqkey", UUID.randomUUID().toString());
                        json.put("token", UUID.randomUUID().toString());
                    }
                    json.put("expire", TOKEN_EXPIRE);
                } catch (JSONException e) {
                    callback.onError(-1, e.getMessage());
                    return;
                }
                callback.onSuccess(new ImRspGetToken(0, json.toString(), type.getValue()));
            }
        }, "requestToken").start();
    }

    private Settings settings(WxContext wx) {
        Settings s = settings.get(wx.getAccountId());
        if (s == null) {
            s = new Settings();
            settings.put(wx.getAccountId(), s);
        }
        return s;
    }

    /** Answers {code, message, ...data} as the site-app reply. */
    private static void reply(IWxCallback callback, int code, String message, Map<String, Object> data) {
        if (callback == null) {
            return;
        }
        Map<String, Object> rsp = new LinkedHashMap<String, Object>();
        rsp.put("code", code);
        rsp.put("message", message);
        if (data != null) {
            rsp.putAll(data);
        }
        callback.onSuccess(new CascRspSiteApp(new JSONObject(rsp).toString()));
    }

    private void setCommon(WxContext wx, String key, Object value, IWxCallback callback) {
        synchronized (this) {
            settings(wx).common.put(key, value);
        }
        reply(callback, 0, "", null);
    }

    public void setKeepOnline(WxContext wx, int value, int retry, IWxCallback callback) {
        setCommon(wx, "keepOnline", value, callback);
    }

    public void setPushWwPcOL(WxContext wx, int value, int retry, IWxCallback callback) {
        setCommon(wx, "pushWwPcOL", value, callback);
    }

    public void setNonPushAtNight(WxContext wx, int value, int retry, IWxCallback callback) {
        setCommon(wx, "nonPushAtNight", value, callback);
    }

    public void setReceiveWwPcOL(WxContext wx, int value, int retry, IWxCallback callback) {
        setCommon(wx, "receiveWwPcOL", value, callback);
    }

    public void setMsgRemindNoDisturb(WxContext wx, int type, String start, String end, int retry, IWxCallback callback) {
        Map<String, Object> value = new LinkedHashMap<String, Object>();
        value.put("type", type);
        value.put("start", start);
        value.put("end", end);
        setCommon(wx, "msgRemindNoDisturb", new JSONObject(value).toString(), callback);
    }

    public void saveSettings(WxContext wx, HashMap<String, String> values, int retry, IWxCallback callback) {
        synchronized (this) {
            settings(wx).extra.putAll(values);
        }
        reply(callback, 0, "", null);
    }

    public void setContactRecFlag(WxContext wx, String userId, int recFlag, int retry, IWxCallback callback) {
        synchronized (this) {
            settings(wx).peers.put(userId, recFlag);
        }
        reply(callback, 0, "", null);
    }

    public void setContactPushStatus(WxContext wx, String userId, int pushStatus, int tribeStatus, int retry, IWxCallback callback) {
        synchronized (this) {
            settings(wx).peers.put(userId, pushStatus);
        }
        reply(callback, 0, "", null);
    }

    public void setContactsRemarkStatus(WxContext wx, List<String> userIds, int remarkStatus, int retry, IWxCallback callback) {
        reply(callback, 0, "", null);
    }

    public void setTribeRecType(WxContext wx, long tribeId, int recTypeHigh, int recTypeLow, int retry, IWxCallback callback) {
        synchronized (this) {
            settings(wx).tribes.put(tribeId, new int[]{recTypeLow, recTypeHigh});
        }
        reply(callback, 0, "", null);
    }

    /** The held entries of the map, only those of the asked keys when keys is not null. */
    private static Map<String, Object> pick(Map<String, ?> held, List<Object> keys) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, ?> e : held.entrySet()) {
            if (keys == null || keys.contains(e.getKey())) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    private static List<Object> peers(Settings s, List<Object> ids) {
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : pick(s.peers, ids).entrySet()) {
            Map<String, Object> peer = new LinkedHashMap<String, Object>();
            peer.put("nick", e.getKey());
            peer.put("flag", e.getValue());
            out.add(peer);
        }
        return out;
    }

    private static List<Object> tribes(Settings s, List<Object> ids) {
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<Long, int[]> e : s.tribes.entrySet()) {
            if (ids == null || ids.contains(e.getKey())) {
                Map<String, Object> tribe = new LinkedHashMap<String, Object>();
                tribe.put("tid", e.getKey());
                tribe.put("flag", e.getValue()[0]);
                tribe.put("atFlag", e.getValue()[1]);
                out.add(tribe);
            }
        }
        return out;
    }

    /**
     * type "common", "extra", "peer" or "tribe" answers that section for the asked keys or ids (all when null);
     * a tribe read with none of the asked tribes held has no "tribe" section. "all" answers every section, the
     * common one as "set".
     */
    public void requestSettings(WxContext wx, IWxCallback callback, String type, List<Object> ids, int retry) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        synchronized (this) {
            Settings s = settings(wx);
            if ("common".equals(type)) {
                data.put("common", pick(s.common, ids));
            } else if ("extra".equals(type)) {
                data.put("extra", pick(s.extra, ids));
            } else if ("peer".equals(type)) {
                data.put("peer", peers(s, ids));
            } else if ("tribe".equals(type)) {
                List<Object> tribes = tribes(s, ids);
                if (!tribes.isEmpty()) {
                    data.put("tribe", tribes);
                }
            } else if ("all".equals(type)) {
                data.put("set", pick(s.common, null));
                data.put("tribe", tribes(s, null));
                data.put("peer", peers(s, null));
                data.put("extra", pick(s.extra, null));
            } else {
                data = null;
            }
        }
        if (data == null) {
            reply(callback, 1, "unknown type " + type, null);
        } else {
            reply(callback, 0, "", data);
        }
    }
}
