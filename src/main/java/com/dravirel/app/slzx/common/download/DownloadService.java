/*
 * Lazily creates a single DownloadManager; synchronized so concurrent first calls share one
 * instance and thus one download thread.
 */
package com.dravirel.app.slzx.common.download;

import android.content.Context;

/**
 * Holds the app's one DownloadManager.
 */
public class DownloadService {

	private static DownloadManager downloadManager;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}
}
