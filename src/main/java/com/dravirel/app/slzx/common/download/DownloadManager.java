/*
 * Runs every download on one background thread, so queued downloads finish one at a time in order.
 * download builds the URL, fetches the missing tail of a partial file and may rename it.
 * addNewDownload posts the result or the IOException to the callback on the main looper.
 */
package com.dravirel.app.slzx.common.download;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads files one after another on a background thread (GET with the query-string parameters), resuming a
 * partial file and taking the server's file name when asked; the callback runs on the main thread.
 */
public class DownloadManager {

	/**
	 * Takes the name from a Content-Disposition value such as attachment; filename="a.pdf", with
	 * or without quotes, stopping at a quote or semicolon.
	 */
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** DbException is part of xUtils' signature (it kept download records in a database); none is kept here. */
	public void addNewDownload(final String url, final String savePath, final String fileName,
			final RequestParams params, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callback) throws DbException {
		callback.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = download(url, new File(savePath, fileName), params, autoResume, autoRename);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(200, file));
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		});
	}

	private static File download(String url, File target, RequestParams params, boolean autoResume,
			boolean autoRename) throws IOException {
		StringBuilder u = new StringBuilder(url);
		if (params != null) {
			for (String[] p : params.getQueryStringParams()) {
				// Each parameter is URL-encoded and joined with '?' when the URL has none yet, '&'
				// otherwise; a null value becomes an empty one.
				u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		}
		target.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(u.toString()).openConnection();
		try {
			// Resuming only applies to an existing file; its length is how many bytes to skip.
			long done = autoResume && target.exists() ? target.length() : 0;
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// 416 after a Range request means nothing lies past the stored length, so the file is
			// returned as it is.
			if (code == 416 && done > 0) {
				return target; // already complete
			}
			if (code >= 300) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			// Appends only on 206; a 200 means the server sent the whole file, so it is written
			// from the start.
			OutputStream out = new FileOutputStream(target, code == 206);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			String disposition = conn.getHeaderField("Content-Disposition");
			Matcher m = FILE_NAME.matcher(disposition == null ? "" : disposition);
			if (autoRename && m.find()) {
				// getName keeps only the last path part of the server's name, so the file stays in
				// the target's folder; if renaming fails, the original file is returned.
				File renamed = new File(target.getParentFile(), new File(m.group(1)).getName());
				if (target.renameTo(renamed)) {
					return renamed;
				}
			}
			return target;
		} finally {
			conn.disconnect();
		}
	}
}
