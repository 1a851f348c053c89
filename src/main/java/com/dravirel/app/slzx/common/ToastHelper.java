/*
 * Shows short toasts through one static Toast that the first call creates and later calls reuse. A
 * message different from the last one replaces the toast's text and shows it. The same message as
 * last time is shown again only if the clock has moved on since the last show.
 */
package com.dravirel.app.slzx.common;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	protected static Toast toast = null;

	private static String lastMessage;
	private static long lastShowTime = 0;
	private static long currentTime = 0;

	public static void showToast(Context context, String message) {
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			toast.show();
			lastShowTime = System.currentTimeMillis();
		} else {
			currentTime = System.currentTimeMillis();
			if (message.equals(lastMessage)) {
				if (currentTime - lastShowTime > 0) {
					toast.show();
				}
			} else {
				lastMessage = message;
				toast.setText(message);
				toast.show();
			}
		}
		lastShowTime = currentTime;
	}

	public static void showToast(Context context, int rid) {
		showToast(context, context.getString(rid));
	}
}
