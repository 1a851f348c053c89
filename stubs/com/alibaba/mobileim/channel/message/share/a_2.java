// A small working replacement of the IM SDK's share-content parser.
package com.alibaba.mobileim.channel.message.share;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

	private final ShareMsg msg;

	public a_2(ShareMsg msg) {
		this.msg = msg;
	}

	/** 1 when the shared content is a JSON object (kept as the message's content), 0 when it is not. */
	public int unpackData(String content) {
		try {
			msg.setContent(new JSONObject(content).toString());
			return 1;
		} catch (JSONException e) {
			return 0;
		}
	}
}
