// A plain stand-in for the IM server's settings requests: no network. It issues the web and sign tokens itself
// (random values with an expiry, answered on a worker thread), and holds each account's blacklist, answering those
// requests on the calling thread from what it was sent and what it holds.
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SettingsRequestManager {
    /** Lifetime of an issued token, in seconds. */
    private static final int TOKEN_EXPIRE = 7200;
    private static final SettingsRequestManager INSTANCE = new SettingsRequestManager();
    private final Map<String, ArrayList<String>> blackLists = new HashMap<String, ArrayList<String>>();
    private final Map<String, Integer> timestamps = new HashMap<String, Integer>();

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
}
