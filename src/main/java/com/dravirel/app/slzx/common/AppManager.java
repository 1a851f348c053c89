package com.dravirel.app.slzx.common;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * App-wide helpers: leaving the app, files and cache, date/time text, input checks and the picture-field splitter.
 */
public class AppManager {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** Closes every open activity. */
	public static void exitApp() {
		ActivityManager.getInstance().finishAllActivity();
	}

	/** Copies src to dst (creating dst's folder); false when it fails. */
	public static boolean copyFile(String src, String dst) {
		File target = new File(dst);
		target.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException ignored) {
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** Empties the app's internal and external cache folders. */
	public static void clearCache(Context context) {
		for (File dir : cacheDirs(context)) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
	}

	/** Size of everything "clear cache" removes, e.g. "1.25MB". */
	public static String getCacheSize(Context context) {
		long size = 0;
		for (File dir : cacheDirs(context)) {
			size += sizeOf(dir);
		}
		size += sizeOf(new File(ApiConstants.CACHE_DIR)) + sizeOf(new File(ApiConstants.PHOTO_DIR));
		if (size < 1024) return size + "B";
		if (size < 1024 * 1024) return String.format(Locale.US, "%.2fKB", size / 1024.0);
		return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
	}

	private static ArrayList<File> cacheDirs(Context context) {
		ArrayList<File> dirs = new ArrayList<File>();
		dirs.add(context.getCacheDir());
		if (context.getExternalCacheDir() != null) dirs.add(context.getExternalCacheDir());
		return dirs;
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		if (children == null) return file.length();
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	/** A duration in milliseconds as text, e.g. ("125000", "mm.ss") gives "02.05". */
	public static String formatTime(String millis, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(Long.parseLong(millis)));
	}

	/** A point in time given in epoch milliseconds, in local time with the pattern. */
	public static String formatDate(String millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(millis)));
	}

	/** A mainland mobile number: 11 digits starting with 13-19. */
	public static boolean isPhoneValid(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** True when the address is not a valid e-mail address. */
	public static boolean isInvalidEmail(String email) {
		return email == null || !EMAIL.matcher(email).matches();
	}

	/** Splits a comma-joined picture field into its paths (empty list for null or ""). */
	public static ArrayList<String> splitPics(String pics) {
		ArrayList<String> paths = new ArrayList<String>();
		if (pics != null) {
			for (String path : pics.split(",")) {
				if (path.trim().length() > 0) paths.add(path.trim());
			}
		}
		return paths;
	}
}
