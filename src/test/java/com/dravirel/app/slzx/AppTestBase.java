package com.dravirel.app.slzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravirel.app.slzx.activity.MasterActivity;
import com.dravirel.app.slzx.common.HttpClient;
import com.dravirel.app.slzx.common.UserPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement once on a free port, points the app's setting at it and resets its data. */
public abstract class AppTestBase {

    protected static ApiServer server;

    @Before
    public void pointAppAtBackend() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
        } else {
            server.reset();
        }
        backend(true);
        // pictures come from hosts that tests don't reach
        ImageLoader.getInstance().denyNetworkDownloads(true);
        // the app keeps one HttpClient for its first screen; each test starts the app anew
        Field instance = HttpClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Points the app at the backend, or at a closed port. */
    public static void backend(boolean up) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_base", "http://127.0.0.1:" + (up ? server.getPort() : 1)).commit();
    }

    /** The fragment that a tab's pager shows at a position, as the tab's own fragment manager keeps it. */
    public static Fragment page(Fragment tab, ViewPager pager, int position) {
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /** How many receivers the app has registered for the action. */
    public static int receivers(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    /** The main frame as the guide leaves it: the app's version stored, so only a newer one offers an update. */
    public static MasterActivity startMaster() {
        UserPrefs.setVersionInfo(RuntimeEnvironment.getApplication(), "1.0");
        return Robolectric.buildActivity(MasterActivity.class).setup().get();
    }

    /** Logs user 1 of data.json in, as a successful login leaves the app. */
    public static void logIn() {
        UserPrefs.setUserInfo(RuntimeEnvironment.getApplication(), server.table("users").get(0).toString());
        UserPrefs.setLoggedIn(RuntimeEnvironment.getApplication(), true);
    }

    /** Runs the main looper until the condition holds (answers from the backend arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Starts the activity that the given one started last, with its extras copied as the system hands them on. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /** The texts a person sees on the activity, top to bottom. */
    public static String visibleTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
