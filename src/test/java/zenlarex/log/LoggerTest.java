package zenlarex.log;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {
    @Test
    public void logsOnlyWhenSwitchedOn() {
        ShadowLog.clear();
        Logger.setEnabled(false);
        Logger.warn("zl", "off");
        assertTrue(ShadowLog.getLogsForTag("zl").isEmpty());
        Logger.setEnabled(true);
        try {
            Logger.debug("zl", "d");
            Logger.error("zl", "e");
            Logger.info("zl", "i");
            Logger.verbose("zl", "v");
            Logger.warn("zl", null);
            assertEquals(4, ShadowLog.getLogsForTag("zl").size());
            assertEquals("e", ShadowLog.getLogsForTag("zl").get(1).msg);
        } finally {
            Logger.setEnabled(false);
        }
    }
}
