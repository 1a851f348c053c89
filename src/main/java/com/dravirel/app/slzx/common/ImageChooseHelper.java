package com.dravirel.app.slzx.common;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app into a new file in ApiConstants.PHOTO_DIR (handed over through the
 * FileProvider "&lt;package&gt;.fileprovider") and reports its path to the callback.
 */
public class ImageChooseHelper {

	private static final int REQUEST_CAPTURE = 3001;

	public interface Callback {
		void onResult(String path);
	}

	private final Activity activity;
	private final boolean addToGallery;
	private final Callback callback;
	private File photoFile;

	private ImageChooseHelper(Activity activity, boolean addToGallery, Callback callback) {
		this.activity = activity;
		this.addToGallery = addToGallery;
		this.callback = callback;
	}

	/** addToGallery: have the media scanner list each new photo. */
	public static ImageChooseHelper createForActivity(Activity activity, boolean addToGallery, Callback callback) {
		return new ImageChooseHelper(activity, addToGallery, callback);
	}

	public void startCapture() {
		File dir = new File(ApiConstants.PHOTO_DIR);
		dir.mkdirs();
		photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_CAPTURE);
	}

	/** Hands the taken photo's path to the callback; other results are ignored. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAPTURE || resultCode != Activity.RESULT_OK || photoFile == null
				|| photoFile.length() == 0) {
			return;
		}
		if (addToGallery) {
			MediaScannerConnection.scanFile(activity, new String[]{photoFile.getPath()}, null, null);
		}
		callback.onResult(photoFile.getPath());
	}
}
