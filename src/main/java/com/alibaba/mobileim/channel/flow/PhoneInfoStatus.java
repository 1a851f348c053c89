package com.alibaba.mobileim.channel.flow;

/**
 * Network and version state the monitor tasks read.
 */
public interface PhoneInfoStatus {

    boolean isNetworkAvailable();

    String getNetworkType();

    String getAppVersion();

    int getOSVersion();
}
