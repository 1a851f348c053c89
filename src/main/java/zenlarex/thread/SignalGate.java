package zenlarex.thread;

public class SignalGate {

  public int counter = 0;
  private boolean waiting = true;

  public synchronized void await() {
    while (waiting) {
      try {
        wait();
      } catch (InterruptedException ignored) {
      }
    }
  }

  /**
   * Opens the gate and wakes a waiting thread.
   */
  public synchronized void signal() {
    if (waiting) {
      waiting = false;
      notify();
    }
  }
}
