/*
 * Splash screen that shows a full-screen layout and, one second later, compares the installed
 * version name with the one saved in UserPrefs. On a match it opens MasterActivity; otherwise it
 * opens LeadActivity and passes the version as "appVersionInfo". It finishes itself either way.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.UserPrefs;

/**
 * Description://启动页
 * 
 */

public class MainActivity extends BaseActivity {

	private Handler mHandler;
	private Intent intent;
	private String appVersionInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		initViewData();
	}

	private void initViewData() {
		mHandler = new Handler();
		setViewData();
	}

	/**
	 * If the package lookup fails, appVersionInfo stays null, the equals check fails, and the user
	 * is sent to LeadActivity.
	 */
	private void setViewData() {
		mHandler.postDelayed(
				new Runnable() {
					public void run() {
						try {
							PackageManager manager = getPackageManager();   
							PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
							appVersionInfo = info.versionName+"";  
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						
						if(UserPrefs.getVersionInfo(MainActivity.this).equals(appVersionInfo)){
							intent=new Intent(MainActivity.this, MasterActivity.class);
							startActivity(intent);
						}else {
							intent=new Intent(MainActivity.this, LeadActivity.class);
							intent.putExtra("appVersionInfo",appVersionInfo);
							startActivity(intent);
						}
						finish();
					}
				}, // 设置启动时间
				1000);
		// 1秒后跳转
	}

	@Override
	public void loginSuccess() {
	}
}
