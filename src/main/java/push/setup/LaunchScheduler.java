package push.setup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import zenlarex.log.Logger;

/**
 * Sends the launch report once, after a delay. The push service is the Umeng stand-in (stubs/com/umeng), so no
 * server is contacted: the report is logged and marked sent in PrefStore.
 */
class LaunchScheduler {
    private static LaunchScheduler instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable send = new Runnable() {
        @Override
        public void run() {
            if (!PrefStore.getInstance(context).isLaunchInfoSent()) {
                Logger.info("LaunchScheduler", "launch info: " + DeviceReporter.getLaunchInfo());
                PrefStore.getInstance(context).setLaunchInfoSent(true);
            }
        }
    };

    private LaunchScheduler(Context context) {
        this.context = context;
    }

    static synchronized LaunchScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new LaunchScheduler(context.getApplicationContext());
        }
        return instance;
    }

    /** A new schedule replaces one still waiting. */
    void schedule(long delayMs) {
        handler.removeCallbacks(send);
        handler.postDelayed(send, delayMs);
    }
}
