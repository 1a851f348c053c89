/*
 * Drives the app's launch under Robolectric, using the backend, next and waitFor helpers of
 * AppTestBase. The splash is built and its clock advanced so it hands off either to the guide
 * pager or, once a version is stored, straight to the master frame. The tab test clicks the
 * master's five tabs from last to first and checks which fragments exist and which show. The last
 * two tests start the master frame and poll until the home texts appear or an update dialog opens;
 * the version row is edited first to force that dialog.
 */
package com.dravirel.app.slzx;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dravirel.app.slzx.activity.LeadActivity;
import com.dravirel.app.slzx.activity.MainActivity;
import com.dravirel.app.slzx.activity.MasterActivity;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.fragment.CommunityFragment;
import com.dravirel.app.slzx.fragment.ConsultingFragment;
import com.dravirel.app.slzx.fragment.ExperienceFragment;
import com.dravirel.app.slzx.fragment.HomeFragment;
import com.dravirel.app.slzx.fragment.MeFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: splash, guide, the main frame's tabs, and what the main frame asks the backend on start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    private static Activity splashThen() {
        // setup() takes the activity through create, start and resume; advancing the main looper
        // by a second then lets the splash's delayed hand-off run before the caller passes the
        // splash to next.
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return splash;
    }

    @Test
    public void freshInstallGoesThroughTheGuideToTheMainFrame() {
        LeadActivity lead = next(splashThen(), LeadActivity.class);
        ViewPager pager = (ViewPager) lead.findViewById(R.id.guidePagers);
        // Jumping to the last page and idling lays out its view, so the pager's last child is the
        // page holding the tv_next button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.tv_next).performClick();
        next(lead, MasterActivity.class);
        // Finishing the guide stores this version, the same value the next test seeds to skip the
        // guide.
        assertEquals("1.0", UserPrefs.getVersionInfo(lead));
    }

    @Test
    public void storedVersionGoesStraightToTheMainFrame() {
        UserPrefs.setVersionInfo(RuntimeEnvironment.getApplication(), "1.0");
        next(splashThen(), MasterActivity.class);
    }

    @Test
    public void tabsSwitchTheirFragments() {
        FragmentActivity master = startMaster();
        int[] tabs = {R.id.tv_master_one, R.id.tv_master_two, R.id.tv_master_three, R.id.tv_master_four, R.id.tv_master_five};
        Class<?>[] fragments = {HomeFragment.class, ExperienceFragment.class, ConsultingFragment.class,
                CommunityFragment.class, MeFragment.class};
        // Walking from the last tab back to the first makes the fragment count grow by one per
        // click. The home fragment exists from the start, so tab 4 gives min(5, 2) = 2 tab
        // fragments and tab 3 gives 3. Tab 0 gives min(5, 6) = 5, because home was already there.
        for (int i = tabs.length - 1; i >= 0; i--) {
            master.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(master.findViewById(tabs[i]).isSelected());
            int tabFragments = 0;
            for (Fragment f : master.getSupportFragmentManager().getFragments()) {
                if (Arrays.asList(fragments).contains(f.getClass())) {
                    // Among the tab fragments, only the one for the clicked tab may be visible;
                    // the others stay added but hidden.
                    assertEquals(f + " on tab " + i, f.getClass() == fragments[i], f.isVisible());
                    tabFragments++;
                }
            }
            assertEquals(Math.min(tabs.length, tabs.length - i + 1), tabFragments);
        }
    }

    @Test
    public void homeTabIsFilledFromTheBackend() throws Exception {
        final Activity master = startMaster();
        // Polls until the home tab shows a text that comes from the backend's data.
        waitFor(() -> visibleTexts(master).contains("EAP速递"));
        assertTrue(visibleTexts(master).contains("压力管理小课堂"));
        Dialog latest = ShadowDialog.getLatestDialog();
        // With the stored version current, either no dialog was shown or the latest one lacks the
        // dialog_title view that the update dialog has.
        assertTrue(latest == null || latest.findViewById(R.id.dialog_title) == null);
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        // Editing the first row of the backend's version table before the master starts makes its
        // start-up check see 1.1, above the 1.0 the guide stores.
        JsonObject version = server.table("version").get(0).getAsJsonObject();
        version.addProperty("no", "1.1");
        startMaster();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本更新", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
    }
}
