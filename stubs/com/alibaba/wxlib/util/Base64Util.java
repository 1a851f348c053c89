// A small working replacement of the IM SDK's user-id codec: long user ids travel Base64-encoded (UTF-8).
package com.alibaba.wxlib.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Util {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String fetchEcodeLongUserId(String userId) {
		return userId == null ? null : Base64.encodeToString(userId.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String fetchDecodeLongUserId(String encoded) {
		return encoded == null ? null : new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
	}
}
