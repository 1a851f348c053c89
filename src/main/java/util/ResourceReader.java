package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the keys the app's manifest gives as meta-data of its application element.
 */
public class ResourceReader {

    public static String readValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // aapt keeps a value of digits only as a number
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The Umeng key. */
    public static String readAccessKey(Context context) {
        return readValue(context, "UMENG_APPKEY");
    }

    /** The IM app key. */
    public static String readAppKey(Context context) {
        return readValue(context, "IM_APPKEY");
    }

    public static String readAppSecret(Context context) {
        return readValue(context, "IM_APPSECRET");
    }
}
