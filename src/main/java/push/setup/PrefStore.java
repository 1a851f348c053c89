package push.setup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push setup's stored values: keys given at run time (they win over the manifest's), the launch policy and
 * whether the launch info went out.
 */
class PrefStore {
    private static PrefStore instance;
    private final SharedPreferences prefs;

    private PrefStore(Context context) {
        prefs = context.getSharedPreferences("push_setup", Context.MODE_PRIVATE);
    }

    static synchronized PrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefStore(context.getApplicationContext());
        }
        return instance;
    }

    /** 1 turns the launch report off. */
    int getLaunchPolicy() {
        return prefs.getInt("launch_policy", 0);
    }

    boolean isLaunchInfoSent() {
        return prefs.getBoolean("launch_info_sent", false);
    }

    void setLaunchInfoSent(boolean sent) {
        prefs.edit().putBoolean("launch_info_sent", sent).apply();
    }

    String getMessageSecret() {
        return prefs.getString("message_secret", null);
    }

    String getAccessKey() {
        return prefs.getString("access_key", null);
    }

    String getAppKey() {
        return prefs.getString("app_key", null);
    }

    String getAppSecret() {
        return prefs.getString("app_secret", null);
    }
}
