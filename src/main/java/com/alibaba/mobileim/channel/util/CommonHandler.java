/*
 * Lazily starts a single background HandlerThread on the first getHandler call and gives every
 * caller a Handler on its looper. Synchronization keeps it to that one thread.
 */
package com.alibaba.mobileim.channel.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * IM通道内的公共Handler,所有异步回调可以使用这个handler
 *
 */
public class CommonHandler {
	
	private static Handler handler;
	
	private CommonHandler(){};
	
	public static synchronized Handler getHandler() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("commonHandlerThread");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		return handler;
	}
}
