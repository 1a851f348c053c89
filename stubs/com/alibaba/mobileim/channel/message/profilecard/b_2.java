// A small working replacement of the IM SDK's profile-card content parser.
package com.alibaba.mobileim.channel.message.profilecard;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {

	private final ProfileMessageItem item;

	public b_2(ProfileMessageItem item) {
		this.item = item;
	}

	/** 1 when the card is a JSON object (kept as the item's content), 0 when it is not. */
	public int unpackData(String content) {
		try {
			item.setContent(new JSONObject(content).toString());
			return 1;
		} catch (JSONException e) {
			return 0;
		}
	}
}
