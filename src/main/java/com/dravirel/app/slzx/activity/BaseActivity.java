/*
 * Serves as the common parent of the app's screens: onCreate registers the activity with
 * ActivityManager, makes the status bar translucent on KitKat and later, tints it through
 * TintManager, fetches the shared HttpClient, listens for the "LoginSuccess" broadcast and starts
 * the push agent. Subclasses must call super.onCreate before touching tintManager or httpHelper,
 * since both are set only there, and must implement loginSuccess, which the receiver calls for
 * each such broadcast. onDestroy undoes the registration and the receiver, and onResume and
 * onPause forward to MobclickAgent. A single loading dialog is held in customLoadingDialog and
 * replaced, never stacked, by the show methods.
 */
package com.dravirel.app.slzx.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.ActivityManager;
import com.dravirel.app.slzx.common.HttpClient;
import com.dravirel.app.slzx.common.TintManager;
import com.dravirel.app.slzx.dialog.CustomLoadingDialog;

/**
 * 基础Activity，所有Activity继承此类。
 *
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {
	protected HttpClient httpHelper;
	TintManager tintManager;
	private MyBroadcastReceiver myBroadcastReceiver;

	protected CustomLoadingDialog customLoadingDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);	//Activity管理工具

		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on; older releases keep the normal
		// status bar, while the tint manager below is still created on every release.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		tintManager = new TintManager(this);
		//通过代码来动态沉浸式状态栏
		tintManager.setStatusBarTintEnabled(true);

		httpHelper = HttpClient.getInstance(this);
		// The receiver is kept in a field so onDestroy can unregister this same instance; each
		// "LoginSuccess" broadcast received while the activity lives reaches loginSuccess.
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LoginSuccess");
		registerReceiver(myBroadcastReceiver, intentFilter);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loginSuccess();
		}
	}

	/**  登录成功回调 */
	public abstract void loginSuccess();

	//Android4.4以上沉浸式状态栏
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears just this one bit, leaving the window's other flags as they were;
			// setAttributes then applies the changed parameters to the window.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
		unregisterReceiver(myBroadcastReceiver);
	}

	protected void showWaiting(String msg) {
		// Closing any current dialog first keeps at most one on screen, and the field then holds
		// only the newest one.
		dismissWaiting();
		customLoadingDialog = new CustomLoadingDialog(this, msg);
		customLoadingDialog.setCancelable(true);
		customLoadingDialog.show();
	}

	protected void showWaitingUnCancelable(String msg) {
		dismissWaiting();
		if (TextUtils.isEmpty(msg)) {
			// A null or empty message falls back to the default loading text; showWaiting has no
			// such fallback.
			msg = getResources().getString(R.string.loading_text_default);
		}
		customLoadingDialog = new CustomLoadingDialog(this, msg);
		customLoadingDialog.setCancelable(false);
		customLoadingDialog.show();
	}

	/**
	 * Does nothing when no dialog is held; nulling the field makes later calls skip the dismiss.
	 */
	protected void dismissWaiting() {
		if (customLoadingDialog != null) {
			customLoadingDialog.dismiss();
			customLoadingDialog = null;
		}
	}

	/**
	 * Counts down on a verify-code view: each tick shows whole seconds left, e.g. 59,400 ms shows
	 * "59s" because integer division drops the remainder, and onFinish restores the label and
	 * makes the view clickable and enabled again.
	 */
	class VerifyCodeTimer extends CountDownTimer {
		private TextView textView = null;

		public VerifyCodeTimer(long millisInFuture, long countDownInterval, TextView textView) {
			super(millisInFuture, countDownInterval);
			this.textView = textView;
		}

		@Override
		public void onFinish() {
			textView.setText("获取验证码");
			textView.setClickable(true);
			textView.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			textView.setClickable(false);
			StringBuilder sb = new StringBuilder();
			sb.append(millisUntilFinished / 1000).append("s");
			textView.setText(sb.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
