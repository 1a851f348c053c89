/*
 * A lazily created singleton that wraps a ThreadPoolExecutor sized from the CPU count; execute
 * hands tasks to it and logs a null task instead of submitting it.
 */
package zenlarex.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import zenlarex.log.Logger;

public class WorkerThreadPool {

  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * With 4 processors this gives 5 core threads and at most 9.
   */
  private static final int CORE_POOL_SIZE = CPU_COUNT + 1; // 核心线程数
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1; // 最大线程数
  private static final int KEEP_ALIVE_MS = 500; // 休息时间限制

  private ExecutorService executor = null;

  private static WorkerThreadPool instance;

  public static synchronized WorkerThreadPool getInstance() {
    if (instance == null) {
      instance = new WorkerThreadPool();
    }
    return instance;
  }

  private WorkerThreadPool() {
    if (executor == null) {
      // Because the LinkedBlockingQueue has no capacity limit, tasks that arrive while all core
      // threads are busy wait in it instead of starting extra threads up to MAX_POOL_SIZE.
      executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
          KEEP_ALIVE_MS, TimeUnit.MILLISECONDS,
          new LinkedBlockingQueue());
    }
  }

  public void execute(Runnable runnable) {
    if (runnable == null) {
      Logger.warn("WVThreadPool", "execute task is null.");
    } else {
      executor.execute(runnable);
    }
  }
}
