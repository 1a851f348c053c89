/*
 * Answers device and network queries for the diagnostic tasks through the PhoneInfoStatus
 * interface. It asks the ConnectivityManager afresh on every call instead of caching, reads the
 * app version from IMChannel and takes the OS level from Build.
 */
package com.alibaba.mobileim.channel.flow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.alibaba.mobileim.channel.IMChannel;

public class PhoneInfoProvider implements PhoneInfoStatus{

    private Context context;

    public PhoneInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNetworkAvailable() {
        boolean result = false;

        NetworkInfo info = getNetworkInfo(context);

        if (info != null) {
            NetworkInfo.State state = info.getState();
            boolean isAvailable = info.isAvailable();

            // Only an active network that is both available and CONNECTED counts. CONNECTING,
            // DISCONNECTED or having no active network at all give false.
            if (isAvailable && state == NetworkInfo.State.CONNECTED) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public String getNetworkType() {
        NetworkInfo info = getNetworkInfo(context);
        // Null when no network is active.
        return info != null ? info.getTypeName() : null;
    }

    @Override
    public String getAppVersion() {
        String versionName = IMChannel.getAppVersion();

        if (versionName == null || versionName.trim().equals("")) {
            versionName = IMChannel.getAppVersion();
        }

        return versionName;

    }

    @Override
    public int getOSVersion() {

        return Build.VERSION.SDK_INT;
    }

    /**
     * The context must be able to supply the connectivity service. The active network may be null,
     * and both callers check for that.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

}
