/*
 * Base fragment that gives subclasses a shared HttpClient, at most one loading dialog at a time,
 * and a loginSuccess hook that runs for each "LoginSuccess" broadcast that arrives between
 * onCreate and onDestroy.
 */
package com.dravirel.app.slzx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.HttpClient;
import com.dravirel.app.slzx.dialog.CustomLoadingDialog;

/**
 * 所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment {
	protected HttpClient httpHelper;
	protected CustomLoadingDialog customLoadingDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpHelper = HttpClient.getInstance(getContext());
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("LoginSuccess");
		// Registered with the host activity; onDestroy removes the same receiver.
		getActivity().registerReceiver(myBroadcastReceiver, filter);
	}

	protected void showWaiting(String text) {
		// Any earlier dialog is dismissed first, so only the newest one is held.
		dismissWaiting();
		customLoadingDialog = new CustomLoadingDialog(getContext(), text);
		customLoadingDialog.setCancelable(true);
		customLoadingDialog.show();
	}

	protected void showWaitingUnCancelable(String text) {
		dismissWaiting();
		// A null or empty text falls back to the default loading string.
		customLoadingDialog = new CustomLoadingDialog(
				getContext(),
				TextUtils.isEmpty(text) ? getResources().getString(
						R.string.loading_text_default) : text);
		customLoadingDialog.setCancelable(false);
		customLoadingDialog.show();
	}

	protected void dismissWaiting() {
		if (customLoadingDialog != null) {
			customLoadingDialog.dismiss();
			// Cleared so that a second dismissWaiting call does nothing.
			customLoadingDialog = null;
		}
	}

	private MyBroadcastReceiver myBroadcastReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myBroadcastReceiver);
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loginSuccess();
		}
	}

	public abstract void loginSuccess();
}
