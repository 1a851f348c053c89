// A plain stand-in of the IM SDK's provider contract for the tribe tables.
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

public class TribesConstract {

	/** Tribe members: tribe_id, user_id, user_tribe_nick, tribe_role. */
	public static class a_2 {
		public static final Uri b = Uri.parse("content://com.alibaba.mobileim.gingko.model.provider/tribe_member");
	}

	/** Tribes: tribeid, recType (@ flag in the high byte, message flag in the low byte). */
	public static class d_2 {
		public static final Uri b = Uri.parse("content://com.alibaba.mobileim.gingko.model.provider/tribes");
	}
}
