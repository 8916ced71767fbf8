/*
 * Runs one of several deferred jobs picked by a type byte, with its operands held untyped in three
 * Object slots that run() casts according to that byte. Types 0, 1 and 2 wrap a Runnable and a
 * ResultCallback in a ScheduledTask for the holder's executor, passing modes 0, 2 and 1 in that
 * order. Any other type starts a font load and reports failures to the AppPrefs operand.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class DispatchTask implements Runnable {
  public final byte type;
  public final Object first;
  public final Object second;
  public final Object third;

  /**
   * The type comes last, after the operands; each slot must hold the class that run() casts it to
   * for that type, or run() throws ClassCastException.
   */
  public DispatchTask(Object first, Object second, Object third, byte type) {
    this.type = type;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public final void run() {
    byte opType = this.type;
    switch(opType) {
    case 0:
      {
        ScheduledExecutorHolder holder = (ScheduledExecutorHolder) this.first;
        Runnable bgTask = (Runnable) this.second;
        ResultCallback cb = (ResultCallback) this.third;
        holder.executor.execute(new ScheduledTask(bgTask, cb, (byte)0));
        return;
      }
    case 1:
      {
        ScheduledExecutorHolder holder = (ScheduledExecutorHolder) this.first;
        Runnable bgTask = (Runnable) this.second;
        ResultCallback cb = (ResultCallback) this.third;
        holder.executor.execute(new ScheduledTask(bgTask, cb, (byte)2));
        return;
      }
    case 2:
      {
        ScheduledExecutorHolder holder = (ScheduledExecutorHolder) this.first;
        Runnable bgTask = (Runnable) this.second;
        ResultCallback cb = (ResultCallback) this.third;
        holder.executor.execute(new ScheduledTask(bgTask, cb, (byte)1));
        return;
      }
    default:
      {
        FontRequest request = (FontRequest) this.first;
        AppPrefs res       = (AppPrefs) this.second;
        ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
        try {
          FontResult matchResult = CalculatorSettings.fetchFontProvider(request.providerId);
          if (matchResult == null) {
            throw new RuntimeException("EmojiCompat font provider not available on this device.");
          }
          FontLoaderState state = (FontLoaderState) matchResult.loader;
          synchronized (state.lock) {
            state.executor = executor;
          }
          matchResult.loader.load(new CompatCallback(res, executor));
        }
        catch (Throwable fatal) {
          // Any throwable goes to onFailure, including the error thrown above when no provider is
          // found, and the executor is then shut down so it accepts no new tasks.
          res.onFailure(fatal);
          executor.shutdown();
        }
        return;
      }
    }
  }
}
