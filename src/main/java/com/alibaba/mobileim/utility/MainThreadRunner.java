/*
 * Runs a task on the Android main thread; when the caller is another thread, the task is posted
 * and the caller waits on this instance's lock until the task sets the shared finished flag.
 */
package com.alibaba.mobileim.utility;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {

	private boolean finished;
	

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	// Runs the task on the main thread; from other threads, blocks until it has finished.
	public void runOnMainThread(final Runnable runnable) {
		if (runnable == null)
			return;
		if (Thread.currentThread().equals(Looper.getMainLooper().getThread()))
			runnable.run();
		else {
			synchronized(this) {
				finished = false;
			}
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					runnable.run();
					synchronized(MainThreadRunner.this) {
						finished = true;
						MainThreadRunner.this.notify();
					}
				}
			});
			try {
				synchronized(this) {
					// The loop rechecks the flag after each wakeup. Because finished is set under
					// the same lock before notify, a task that ends before wait() starts is not
					// missed.
					while (!finished) {
						wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
