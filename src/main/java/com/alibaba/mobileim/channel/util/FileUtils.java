/*
 * copyFile copies src to dst through a 1 KB buffer, creating dst if it is missing. It returns
 * false and logs when an IOException occurs, and closes each stream that was opened in finally.
 */
package com.alibaba.mobileim.channel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	public static boolean copyFile(File src, File dst) {
		boolean result = true;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			// An existing dst is not refused: FileOutputStream truncates and overwrites it.
			dst.createNewFile();
			in = new FileInputStream(src);
			if (in != null) {
				out = new FileOutputStream(dst);
				byte[] buffer = new byte[1024];
				int rc = 0;
				while (-1 != (rc = in.read(buffer))) {
					out.write(buffer, 0, rc);
				}
				out.flush();
			} else {
				result = false;
			}

		} catch (IOException e) {
			result = false;
			ChannelLogger.e("WxException", e.getMessage(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ChannelLogger.e("WxException", e.getMessage(), e);
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ChannelLogger.e("WxException", e.getMessage(), e);
				}
			}
		}
		return result;
	}

}
