/*
 * Coordinates token refreshes per token type: one waiter per type is cached, and callers use its
 * flag and condition to decide who refreshes and who waits. awaitNotify returns true to the first
 * caller once the flag is set and clears the flag; later callers block for up to ten seconds until
 * notifyWaiters signals or the wait times out. awaitIfPending only waits and does not claim, and
 * markNotified sets the flag without waking anyone.
 */
package sync;

import android.util.SparseArray;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.ChannelLogger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 保证Token刷新期间，其他请求阻塞在此处等待的类
 */
class TokenSyncWaiter {
	private static final String tag = TokenSyncWaiter.class.getSimpleName();
	/**
	 * Guarded by synchronizing on the map itself, so concurrent getInstance calls for one type
	 * share a single waiter.
	 */
	private static SparseArray<TokenSyncWaiter> instances = new SparseArray<>();
	private volatile boolean notified = true;
	private byte type;
	private final Lock lock = new ReentrantLock();
	private final Condition condition = lock.newCondition();

	private TokenSyncWaiter() {}

	public static TokenSyncWaiter getInstance(WXType.WXAppTokenType type) {
		synchronized (instances) {
			TokenSyncWaiter waiter = instances.get(type.getValue());
			if (waiter == null) {
				waiter = new TokenSyncWaiter();
				waiter.setType(type.getValue());
				instances.put(type.getValue(), waiter);
			}

			return waiter;
		}
	}

	protected void setType(byte type) {
		this.type = type;
	}

	protected void notifyWaiters() throws InterruptedException {
		lock.lock();
		try {
			ChannelLogger.d(tag, "doNotifyAll");
			notified = true;
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

	protected boolean awaitNotify() throws InterruptedException {
		lock.lock();
		try {
			if (!notified) {
				if (IMChannel.DEBUG) {
					ChannelLogger.d(tag, "await false " + type);
				}
				condition.await(10, TimeUnit.SECONDS);
				// The flag is set whether the wait ended by a signal or by a timeout, so after ten
				// seconds the next awaitNotify caller can claim the refresh.
				notified = true;
			} else {
				ChannelLogger.d(tag, "await true " + type);
				notified = false;
				return true;
			}
		} finally {
			lock.unlock();
		}

		return false;
	}

	protected void awaitIfPending() throws InterruptedException {
		lock.lock();
		try {
			if (!notified) {
				ChannelLogger.d(tag, "waitForNotify");
				condition.await(10, TimeUnit.SECONDS);
			}
		} finally {
			lock.unlock();
		}
	}

	protected void markNotified() {
		lock.lock();
		try {
			notified = true;
		} finally {
			lock.unlock();
		}
	}
}
