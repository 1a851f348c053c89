/*
 * Drives TrackUtil's page tracking in a Robolectric app: init, an extra-info update, three page
 * visits and a time report all answer on one callback. Any error fails the test at once. Two
 * visits to the same title in a row are sent once.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.*;

import android.app.Application;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackUtilTest {

    static class Replies implements IWxCallback {
        int successes;

        @Override
        public void onSuccess(Object... result) {
            successes++;
        }

        @Override
        public void onError(int code, String info) {
            // Fails inside the callback, so a failing request is caught where it is answered.
            fail("error " + code);
        }

        @Override
        public void onProgress(int progress) {
        }
    }

    @Test
    public void pageVisitsAreSentOncePerTitleInARowAndTheirTimeReported() {
        SysUtil.setApplication(RuntimeEnvironment.getApplication());
        AccountInfoTools.setTargetKey("cntaobao");
        Replies replies = new Replies();
        TrackUtil.init("amy", "cntaobao", replies);
        TrackUtil.updateExtraInfo("vip", "from=push", replies);
        TrackUtil.addTrack("Home", "http://127.0.0.1/home", replies);
        TrackUtil.addTrack("Home", "http://127.0.0.1/home", replies); // the same page again is not sent
        TrackUtil.addTrack("Shop", "http://127.0.0.1/shop", replies);
        TrackUtil.reportTrackTime(1500, replies);
        // init 1 + extra info 1 + Home 1 + Shop 1 + time report 1 = 5; the repeated Home adds
        // none.
        assertEquals(5, replies.successes);
    }
}
