/*
 * Checks the app-start sequence of ImInitHelper by editing the application meta-data it reads,
 * calling initIm twice and advancing the main looper to see the delayed launch report.
 */
package push.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.mobileim.utility.LoginPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImInitHelperTest {

    @Test
    public void appStartChecksKeysThenInitsImAndSendsTheLaunchReportOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // The same Bundle object stays installed as the application's meta-data, so keys put into
        // it later are seen by the second initIm call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        ImInitHelper.getInstance(app).initIm();
        // With no keys set, initIm shows a toast, and its text is compared verbatim.
        assertEquals("\u53cb\u76dfkey\u4e3a\u7a7a\uff0c\u8bf7\u6b63\u786e\u586b\u5199\u53cb\u76dfkey", ShadowToast.getTextOfLatestToast());

        metaData.putString("UMENG_APPKEY", "0123456789abcdef01234567");
        metaData.putInt("IM_APPKEY", 23015524);
        ImInitHelper.getInstance(app).initIm();
        assertEquals("23015524", LoginPrefs.getAppKey());
        assertFalse(PrefStore.getInstance(app).isLaunchInfoSent());
        // The launch report is posted with a delay, so it is only marked sent after the looper
        // runs ten seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(PrefStore.getInstance(app).isLaunchInfoSent());
        // Only the toast from the first call exists; the run with both keys shows none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
