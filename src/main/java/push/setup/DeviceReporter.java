/*
 * Collects the package name, app version name, device model and SDK level into one JSON object
 * under the class lock, and hands that object to the launch report; getLaunchInfo returns null
 * until init has run.
 */
package push.setup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers the device and app facts the launch report carries.
 */
class DeviceReporter {
    private static JSONObject launchInfo;

    static synchronized void init(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("package", context.getPackageName());
            // If this lookup fails, the package key is already in place, so only the version is
            // left out and the model and SDK level still follow.
            info.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // the report goes without the version
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        try {
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        launchInfo = info;
    }

    static synchronized JSONObject getLaunchInfo() {
        return launchInfo;
    }
}
