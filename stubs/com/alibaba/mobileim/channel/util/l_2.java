// A small working replacement of the IM SDK's local message-id generator.
package com.alibaba.mobileim.channel.util;

import java.util.concurrent.atomic.AtomicLong;

public class l_2 {

	private static final AtomicLong last = new AtomicLong();

	/** A new id: unique in this process and growing with the clock. */
	public static long a() {
		long now = System.currentTimeMillis() * 1000;
		while (true) {
			long prev = last.get();
			long next = Math.max(now, prev + 1);
			if (last.compareAndSet(prev, next)) {
				return next;
			}
		}
	}
}
