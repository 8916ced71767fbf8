package unnamed;

/** A holder that GraphLoadTask creates with its kind for each load; nothing reads it. */
public final class DataCache {
    public final byte kind;

    public DataCache(byte kind) {
        this.kind = kind;
    }
}
