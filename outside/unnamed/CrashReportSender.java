/*
 * Rate-limits and sends crash reports. The constructor sizes a bounded queue from maxTokens and
 * runs it behind a single-thread executor. refreshLevel moves a 0 to 100 level up while that queue
 * is full and down otherwise. sendReport hands each report to the transport at highest priority
 * with a ReportSendCallback.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CrashReportSender {
    public final double maxTokens;
    public final double refillRate;
    public final long refillIntervalMs;
    public final ArrayBlockingQueue queue;
    public final ThreadPoolExecutor executor;
    public final ReviewTaskFactory listener;
    public final ReportTransport transport;
    public final int queueCapacity;
    public final long startTimeMs;
    public int currentLevel;
    public long lastUpdateMs;

    public CrashReportSender(ReportTransport transport, SendSettings settings, ReviewTaskFactory listener) {
        this.maxTokens = settings.maxTokens;
        this.refillRate = settings.refillRate;
        // refillIntervalSeconds must be positive, because refreshLevel divides by this value and
        // zero would throw ArithmeticException.
        this.refillIntervalMs = (long)settings.refillIntervalSeconds * 1000L;
        this.transport = transport;
        this.listener = listener;
        this.startTimeMs = SystemClock.elapsedRealtime();
        // maxTokens is truncated, so 4.9 gives a capacity of 4; the queue rejects a capacity below
        // 1.
        this.queueCapacity = (int)this.maxTokens;
        this.queue = new ArrayBlockingQueue(this.queueCapacity);
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, this.queue);
        this.currentLevel = 0;
        this.lastUpdateMs = 0L;
    }

    // Raises the level while the queue is full and lowers it otherwise, one step per elapsed interval.
    public final int refreshLevel() {
        if (this.lastUpdateMs == 0L) {
            this.lastUpdateMs = System.currentTimeMillis();
        }
        // Counts whole intervals since the last level change: 150000 ms elapsed with a 60000 ms
        // interval gives 2. On the first call the timestamp was just set, so the count is 0.
        int count = (int)((System.currentTimeMillis() - this.lastUpdateMs) / this.refillIntervalMs);
        count = this.queue.size() == this.queueCapacity ? Math.min(100, this.currentLevel + count) : Math.max(0, this.currentLevel - count);
        // The timestamp moves only when the level changes, so partial intervals keep accumulating
        // across calls.
        if (this.currentLevel != count) {
            this.currentLevel = count;
            this.lastUpdateMs = System.currentTimeMillis();
        }
        return count;
    }

    public final void sendReport(CrashReportEntry entry, ReviewTaskSource taskSource) {
        String message = String.format("Sending report through Google DataTransport: %s", entry.reportId);
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
        // True within the first two seconds after construction, and passed to the callback.
        boolean recentlyStarted = SystemClock.elapsedRealtime() - this.startTimeMs < 2000L;
        CrashReport report = entry.report;
        SendPriority priority = SendPriority.HIGHEST;
        PriorityEvent event = new PriorityEvent(report, priority);
        ReportSendCallback callback = new ReportSendCallback(this, taskSource, recentlyStarted, entry);
        this.transport.schedule(event, callback);
    }
}
