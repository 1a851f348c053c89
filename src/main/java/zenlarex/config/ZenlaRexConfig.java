/*
 * Holds SDK-wide settings in a lazily created singleton whose per-app strings are exposed through
 * getters, alongside static version strings, a mutable enabled flag and an application reference.
 * Nothing in this class assigns the instance fields.
 */
package zenlarex.config;

import android.app.Application;

public class ZenlaRexConfig {

  private String ttid;
  private String appKey;
  private String appVersion;
  private String deviceId;
  private String userNick;
  private String sid;
  private String imei;
  private String channel;

  public static boolean enabled = true;
  public static final String VERSION = "4.5.1";
  public static final String PLUGIN_VERSION = "0.2.0";
  public static final String USER_AGENT = " ZenlaRex/" + VERSION;
  public static final String HYBRID_TAG = "hybrid@zenlarex_android_" + VERSION;
  public static Application application;

  private static ZenlaRexConfig instance;

  /**
   * Being synchronized, concurrent first calls still create only one instance.
   */
  public static synchronized ZenlaRexConfig getInstance() {
    if (instance == null) {
      instance = new ZenlaRexConfig();
    }
    return instance;
  }

  private ZenlaRexConfig() {
  }

  public String getTtid() {
    return ttid;
  }

  public String getAppKey() {
    return appKey;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getUserNick() {
    return userNick;
  }

  public String getSid() {
    return sid;
  }

  public String getImei() {
    return imei;
  }

  public String getChannel() {
    return channel;
  }
}
