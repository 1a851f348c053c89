// A plain stand-in of the IM SDK's provider contract for the @-message tables.
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

public class Constract {

	/** @-messages: msgId, direction, readCount, unReadCount, readState. */
	public static class a_2 {
		public static final Uri b = Uri.parse("content://com.alibaba.mobileim.gingko.model.provider/at_message");
	}

	/** Who read an @-message: atMsgId, uid, readState. */
	public static class d_2 {
		public static final Uri b = Uri.parse("content://com.alibaba.mobileim.gingko.model.provider/at_message_read");
	}
}
