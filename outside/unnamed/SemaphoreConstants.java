/*
 * Tuning values and named state markers for a semaphore. The spin-cycle limit and the segment size
 * are read through AppConfig.intProperty under their property keys, and four PlayLogger instances
 * name the permit, taken, broken and cancelled states.
 */
package unnamed;

public abstract class SemaphoreConstants {
    public static final int MAX_SPIN_CYCLES;
    public static final int SEGMENT_SIZE;
    public static final PlayLogger PERMIT_STATE = new PlayLogger("PERMIT", (byte) 3);
    public static final PlayLogger TAKEN_STATE = new PlayLogger("TAKEN", (byte) 3);
    public static final PlayLogger BROKEN_STATE = new PlayLogger("BROKEN", (byte) 3);
    public static final PlayLogger CANCELLED_STATE = new PlayLogger("CANCELLED", (byte) 3);

    static {
        MAX_SPIN_CYCLES = AppConfig.intProperty(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
        SEGMENT_SIZE = AppConfig.intProperty(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
    }
}
