package com.alibaba.mobileim.utility;

import static org.junit.Assert.*;

import android.app.Application;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackUtilTest {

    static class Replies implements IWxCallback {
        final List<JSONObject> replies = new ArrayList<JSONObject>();

        @Override
        public void onSuccess(Object... result) {
            try {
                replies.add(new JSONObject(result[0].toString()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onError(int code, String info) {
            fail("error " + code);
        }

        @Override
        public void onProgress(int progress) {
        }
    }

    @Test
    public void pageVisitsAreTrackedOncePerTitleAndTheirTimeReported() throws Exception {
        SysUtil.setApplication(RuntimeEnvironment.getApplication());
        AccountInfoTools.setTargetKey("cntaobao");
        Replies replies = new Replies();
        TrackUtil.init("amy", "cntaobao", replies);
        TrackUtil.updateExtraInfo("vip", "from=push", replies);
        assertEquals("vip", replies.replies.get(1).getString("extra_ui"));

        TrackUtil.addTrack("Home", "http://127.0.0.1/home", replies);
        TrackUtil.addTrack("Home", "http://127.0.0.1/home", replies);
        TrackUtil.addTrack("Shop", "http://127.0.0.1/shop", replies);
        assertEquals(4, replies.replies.size());
        assertEquals(2, replies.replies.get(3).getInt("visits"));

        TrackUtil.reportTrackTime(1500, replies);
        JSONObject page = replies.replies.get(4);
        assertEquals("Shop", page.getString("title"));
        assertEquals(1500, page.getLong("duration"));
    }
}
