package zenlarex.thread;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadHelpersTest {
    @Test
    public void singleThreadRunsTasksInOrderOnOneThread() throws Exception {
        final StringBuffer order = new StringBuffer();
        final Set<Thread> threads = Collections.synchronizedSet(new HashSet<Thread>());
        final CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            final int n = i;
            SingleThreadExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    order.append(n);
                    threads.add(Thread.currentThread());
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("01234", order.toString());
        assertEquals(1, threads.size());
    }

    @Test
    public void workerPoolRunsTasksInParallel() throws Exception {
        int n = Runtime.getRuntime().availableProcessors() + 1;
        final CountDownLatch allStarted = new CountDownLatch(n);
        final CountDownLatch finished = new CountDownLatch(n);
        for (int i = 0; i < n; i++) {
            WorkerThreadPool.getInstance().execute(new Runnable() {
                public void run() {
                    allStarted.countDown();
                    try {
                        if (allStarted.await(5, TimeUnit.SECONDS)) {
                            finished.countDown();
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        WorkerThreadPool.getInstance().execute(null);
    }

    @Test
    public void gateHoldsUntilSignalled() throws Exception {
        final SignalGate gate = new SignalGate();
        final CountDownLatch passed = new CountDownLatch(1);
        Thread waiter = new Thread(new Runnable() {
            public void run() {
                gate.await();
                passed.countDown();
            }
        });
        waiter.start();
        assertFalse(passed.await(200, TimeUnit.MILLISECONDS));
        gate.signal();
        assertTrue(passed.await(5, TimeUnit.SECONDS));
        gate.await();
    }
}
