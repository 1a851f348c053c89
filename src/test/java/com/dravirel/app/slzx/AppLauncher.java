package com.dravirel.app.slzx;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dravirel.app.slzx.activity.LeadActivity;
import com.dravirel.app.slzx.activity.MainActivity;
import com.dravirel.app.slzx.activity.MasterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, as a phone would: `mvn -q test -Dtest=AppLauncher`. Does the host's part only:
 * starts the backend replacement where the app's setting points, launches MainActivity on a fresh install, and
 * prints each screen it lands on. Not one of the tests (surefire's default patterns leave it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_base);
        ApiServer server = ApiServer.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
        ImageLoader.getInstance().denyNetworkDownloads(true); // the pictures' hosts aren't on this machine
        try {
            Activity splash = show(Robolectric.buildActivity(MainActivity.class).setup().get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            Activity lead = show(AppTestBase.next(splash, LeadActivity.class));
            ViewPager pager = (ViewPager) lead.findViewById(R.id.guidePagers);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            View last = pager.getChildAt(pager.getChildCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            show(lead);
            last.findViewById(R.id.tv_next).performClick();
            final Activity master = AppTestBase.next(lead, MasterActivity.class);
            AppTestBase.waitFor(() -> AppTestBase.visibleTexts(master).length() > 60);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            show(master);
            System.out.println("-- started again, with the version stored:");
            Activity again = show(Robolectric.buildActivity(MainActivity.class).setup().get());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            show(AppTestBase.next(again, MasterActivity.class));
        } finally {
            server.stop();
        }
    }

    private static Activity show(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + AppTestBase.visibleTexts(activity));
        return activity;
    }
}
