/*
 * Wraps a Runnable with a mode byte: mode 0 runs the delegate and logs any Exception instead of
 * letting it escape, other modes run it unguarded, and mode 1 also borrows the delegate's
 * toString.
 */
package unnamed;

public final class ModeRunnable implements Runnable {
  public final byte mode;
  public final Runnable delegate;

  public ModeRunnable(Runnable delegate, byte mode) {
    this.mode = mode;
    this.delegate = delegate;
  }

  @Override
  public String toString() {
    if (mode == 1) {
      return delegate.toString();
    } else {
      return super.toString();
    }
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        try {
          delegate.run();
        } catch (Exception e) {
          LogUtils.logFailure("Executor", "Background execution failure.", e);
        }
        return;
      default:
        delegate.run();
        return;
    }
  }
}
