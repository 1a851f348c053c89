/*
 * Login screen that checks the phone number and password fields, posts them to the "UserLogin"
 * endpoint through the inherited httpHelper, and on success saves the result in UserPrefs, starts
 * the IM login, broadcasts "LoginSuccess" and finishes with RESULT_OK. The login button is
 * disabled when a request starts and enabled again in both the success and failure callbacks. The
 * intent field is shared by the click handler, the success callback and the overridden
 * getIntent/setIntent pair.
 */
package com.dravirel.app.slzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.MyApplication;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.ToastHelper;

@ContentView(value=R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	@ViewInject(value=R.id.et_username)
	EditText et_username;
	@ViewInject(value=R.id.et_password)
	EditText et_password;
	@ViewInject(value=R.id.tv_login)
	TextView tv_login;
	@ViewInject(value=R.id.tv_register)
	TextView tv_register;
	@ViewInject(value=R.id.tv_forget_password)
	TextView tv_forget_password;
	@ViewInject(value=R.id.tv_title_left)
	TextView tv_title_left;
	private String username;
	private String password;
	private Intent intent;


	/**
	 * ViewUtils.inject must run before initViewData, because the injected views are still null
	 * until it has run.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setStatusBarTintResource(R.color.White);
		ViewUtils.inject(this);
		initViewData();
	}
	
	/**
	 * Pre-fills the username box with the phone number of the stored user, if a user bean is
	 * saved, so a returning user only has to type the password.
	 */
	private void initViewData() {
		if(UserPrefs.getUserBean(LoginActivity.this)!=null){
			et_username.setText(UserPrefs.getUserBean(LoginActivity.this).getTel());
		}
	}

	/**
	 * Routes the four bound views; for login, isWriteOk also fills the username and password
	 * fields that requestData sends.
	 */
	@OnClick(value = {R.id.tv_login,R.id.tv_register, R.id.tv_title_left,R.id.tv_forget_password})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_register:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forget_password:
			intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.tv_login:
			if (isWriteOk()) {
				// The button stays disabled until a callback re-enables it, so repeated taps
				// cannot start a second request while one is pending.
				tv_login.setEnabled(false);
				requestData();
			}
			break;
		}
	}

	/**
	 * Back finishes the screen and reports the key as handled by returning true; every other key
	 * goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// 网络请求
	public void requestData() {
		// The waiting dialog is dismissed at the end of both callbacks.
		showWaiting("正在登录，请稍等！");
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", username);
		params.addBodyParameter("pwd", password);
		httpHelper.post("UserLogin", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The user info, password and logged-in flag are written before sendLoginSuccess
				// runs, so the IM login and any broadcast receiver already find the stored state.
				if (ApiConstants.isSuccess(responseInfo)) {
					// 登陆成功，发送通知去修改我的界面
					String userInfo = ApiConstants.getResult(responseInfo);
					UserPrefs.setUserInfo(LoginActivity.this, userInfo);
					UserPrefs.setPassword(LoginActivity.this, password);
					UserPrefs.setLoggedIn(LoginActivity.this, true);
					sendLoginSuccess();
					intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastHelper.showToast(LoginActivity.this, ApiConstants.getErrorMessage(responseInfo));
				}
				// Runs for both a rejected and an accepted login, so the button is usable again
				// when the server answers with an error.
				tv_login.setEnabled(true);
				dismissWaiting();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showToast(LoginActivity.this, "服务器繁忙，请稍后再试！");
				tv_login.setEnabled(true);
				dismissWaiting();
			}
		});
	}
//客户端验证
	public boolean isWriteOk(){
		boolean isOk=false;
		if (et_username.getText() == null || "".equals(et_username.getText().toString().trim())) {
			ToastHelper.showToast(LoginActivity.this, "请输入用户名");
		}else {
			username = et_username.getText().toString().trim();
			if (et_password.getText() == null || "".equals(et_password.getText().toString().trim())) {
				ToastHelper.showToast(LoginActivity.this, "请输入密码");
			}else{
				password = et_password.getText().toString().trim();
				if(6<=password.length()&&password.length()<=20){
					isOk=true;
				}else {
					ToastHelper.showToast(LoginActivity.this, "密码长度必须6-20位");
				}
			}
		}
		
		return isOk;
		
	}

	/**
	 * Asks the application to log into the IM account, then sends a broadcast with the action
	 * "LoginSuccess" for any listening receivers.
	 */
	public void sendLoginSuccess() {
		// 即时通讯账号登录
		((MyApplication) getApplication()).loginIm();
		Intent intent = new Intent();
		intent.setAction("LoginSuccess");
		sendBroadcast(intent);
	}

	@Override
	public void loginSuccess() {

	}

	/**
	 * Returns the field rather than the launching intent; this class assigns that field only in
	 * onClick and after a successful login.
	 */
	@Override
	public Intent getIntent() {
		return intent;
	}

	@Override
	public void setIntent(Intent intent) {
		this.intent = intent;
	}

}
