/*
 * Holds one application context in a lazily created singleton and uses it to read push
 * credentials, each taken from PrefStore first and from ResourceReader when the stored value is
 * empty. initIm reads the access key and app key and shows a toast when either is null or the
 * access key is not longer than the app key. Otherwise it registers the application with SysUtil
 * and, outside the TCMS service process, sends the launch report and passes the app key to e_2.a.
 * getInstance must be called with a context before any other method, since they all read the
 * shared appContext.
 */
package push.setup;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import zenlarex.log.Logger;
import util.ResourceReader;

import com.alibaba.mobileim.e_2;
import com.alibaba.wxlib.util.SysUtil;

/**
 * Initializes the IM push service.
 */
public class ImInitHelper
{
	private static Context appContext;
	private static ImInitHelper instance;

	private static final String logTag = ImInitHelper.class.getSimpleName();

	private ImInitHelper()
	{

	}

	/**
	 * Returns the shared instance, keeping the application context.
	 */
	public static synchronized ImInitHelper getInstance(Context mContext)
	{
		if (instance == null)
		{
			instance = new ImInitHelper();
			// Only the first caller's context is stored; later calls ignore their argument and
			// return the existing instance.
			appContext = mContext.getApplicationContext();
		}

		return instance;
	}

	/**
	 * Initializes the Alibaba SDK.
	 */
	public void initIm()
	{
		String k = ImInitHelper.getInstance(appContext).getAccessKey();
		String t = ImInitHelper.getInstance(appContext).getAppKey();
		// Checks run in order: null access key, null app key, then the length test, so a
		// 24-character access key with a 20-character app key passes while equal lengths reach the
		// last toast.
		if(k == null){
			Toast.makeText(appContext, "\u53cb\u76dfkey\u4e3a\u7a7a\uff0c\u8bf7\u6b63\u786e\u586b\u5199\u53cb\u76dfkey", Toast.LENGTH_LONG).show();
		}else if(t == null){
			Toast.makeText(appContext, "appkey\u4e3a\u7a7a\uff0c\u8bf7\u6b63\u786e\u586b\u5199appkey", Toast.LENGTH_LONG).show();
		}else if(k.length() > t.length()){
			SysUtil.setApplication(appContext);
			if (!SysUtil.isTCMSServiceProcess(appContext)){
				sendLaunchReport();
				// The cast needs appContext to be an Application instance.
				e_2.a((Application) appContext, t);
			}
		}else{
			Toast.makeText(appContext, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u53cb\u76dfkey\u548cappkey", Toast.LENGTH_LONG).show();
		}
		
		
	}

	/**
	 * Sends the app launch info.
	 */
	public void sendLaunchReport()
	{
		DeviceReporter.init(appContext);
		// Policy 1 skips the report; otherwise scheduling with 10000L happens only while the
		// launch info is not yet marked as sent.
		if (PrefStore.getInstance(appContext).getLaunchPolicy() == 1)
		{
			Logger.info(logTag,
					"launch_policy=1, skip sending app launch info.");
		}
		else if (!PrefStore.getInstance(appContext).isLaunchInfoSent())
		{
			LaunchScheduler.getInstance(appContext)
					.schedule(10000L);
		}
	}

	public String getMessageSecret()
	{
		String secret = PrefStore.getInstance(appContext).getMessageSecret();
		if (TextUtils.isEmpty(secret))
		{
			secret = ResourceReader.readValue(appContext, "UMENG_MESSAGE_SECRET");
		}

		return secret;
	}

	/**
	 * Gets the Umeng key, falling back to the configured value.
	 *
	 */
	public String getAccessKey()
	{
		String key = PrefStore.getInstance(appContext).getAccessKey();
		if (TextUtils.isEmpty(key))
		{
			key = ResourceReader.readAccessKey(appContext);
		}

		return key;
	}
	
	/**
	 * Gets the appkey, falling back to the configured value.
	 *
	 */
	public String getAppKey()
	{
		String key = PrefStore.getInstance(appContext).getAppKey();
		if (TextUtils.isEmpty(key))
		{
			key = ResourceReader.readAppKey(appContext);
		}
		
		return key;
	}

	public String getAppSecret()
	{
		String secret = PrefStore.getInstance(appContext).getAppSecret();
		if (TextUtils.isEmpty(secret))
		{
			secret = ResourceReader.readAppSecret(appContext);
		}

		return secret;
	}
}
