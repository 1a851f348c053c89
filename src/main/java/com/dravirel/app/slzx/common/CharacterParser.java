package com.dravirel.app.slzx.common;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into pinyin initials for A-Z sorting, e.g. "中国" gives "zg". GB2312 stores its 3755 common
 * characters (level 1) in pinyin order, so a character's initial is the block it falls in, each block starting
 * at the character below. Other characters pass through unchanged.
 */
public class CharacterParser {

	private static final String BLOCK_STARTS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
	private static final int LAST_CODE = 0xD7F9; // 座, the last level-1 character
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static CharacterParser instance;
	private final int[] starts = new int[BLOCK_STARTS.length()];

	private CharacterParser() {
		for (int i = 0; i < starts.length; i++) {
			starts[i] = gbCode(BLOCK_STARTS.charAt(i));
		}
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private static int gbCode(char c) {
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		return bytes.length == 2 ? ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF) : -1;
	}

	public String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			int code = c < 0x80 ? -1 : gbCode(c);
			if (code < starts[0] || code > LAST_CODE) {
				sb.append(c);
				continue;
			}
			int i = starts.length - 1;
			while (code < starts[i]) {
				i--;
			}
			sb.append(INITIALS.charAt(i));
		}
		return sb.toString();
	}
}
