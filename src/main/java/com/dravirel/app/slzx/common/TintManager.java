package com.dravirel.app.slzx.common;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints a translucent status bar: a view of the status bar's height laid over the top of the window.
 */
public class TintManager {

	private final View statusBarTintView;
	private final boolean translucent;

	public TintManager(Activity activity) {
		int flags = activity.getWindow().getAttributes().flags;
		translucent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		int height = 0;
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			height = activity.getResources().getDimensionPixelSize(resId);
		}
		statusBarTintView = new View(activity);
		statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		statusBarTintView.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarTintView);
	}

	/** Shows the tint (only where the status bar is translucent). */
	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled && translucent ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}
}
