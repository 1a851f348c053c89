/*
 * Runs submitted tasks one at a time on a single worker thread, in the order they are queued.
 */
package zenlarex.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import zenlarex.log.Logger;

public class SingleThreadExecutor {

  private static final int POOL_SIZE = 1;
  private static ExecutorService executor = null;
  private static SingleThreadExecutor instance = null;

  public static SingleThreadExecutor getInstance() {
    if (instance == null) {
      instance = new SingleThreadExecutor();
    }
    return instance;
  }

  public void execute(Runnable runnable) {
    // The pool is created on the first execute call and is shared by every instance because the
    // field is static; a null task is only logged.
    if (executor == null) {
      executor = Executors.newFixedThreadPool(POOL_SIZE);
    }
    if (runnable == null) {
      Logger.warn("WVThreadPool", "executeSingle is null.");
    } else {
      executor.execute(runnable);
    }
  }

}
