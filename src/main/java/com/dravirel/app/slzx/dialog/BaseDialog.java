/*
 * Base DialogFragment for the app's dialogs. On creation it records whether the user is logged in
 * and takes the shared HttpClient. It keeps at most one loading dialog, closing any current one
 * before showing a new one.
 */
package com.dravirel.app.slzx.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.common.HttpClient;
import com.dravirel.app.slzx.common.UserPrefs;

public class BaseDialog extends DialogFragment {
	protected CustomLoadingDialog customLoadingDialog;

	protected HttpClient httpHelper;
	protected boolean isLogin = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLogin = UserPrefs.isLoggedIn(getContext());
		// If no client exists yet, this context builds it and so must be an Activity.
		httpHelper = HttpClient.getInstance(getContext());
	}

	protected void showWaiting(String msg) {
		dismissWaiting();
		customLoadingDialog = new CustomLoadingDialog(getContext(), msg);
		customLoadingDialog.setCancelable(true);
		customLoadingDialog.show();
	}

	protected void showWaitingUnCancelable(String msg) {
		dismissWaiting();
		// A null or empty message falls back to the default loading text; showWaiting passes its
		// message on unchanged.
		customLoadingDialog = new CustomLoadingDialog(getContext(),
				TextUtils.isEmpty(msg) ? getResources().getString(
						R.string.loading_text_default) : msg);
		customLoadingDialog.setCancelable(false);
		customLoadingDialog.show();
	}

	protected void dismissWaiting() {
		if (customLoadingDialog != null) {
			customLoadingDialog.dismiss();
			customLoadingDialog = null;
		}
	}
}
