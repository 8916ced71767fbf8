package unnamed;

import java.io.File;
import java.util.function.Predicate;

public final class ExistencePredicate
implements Predicate {

    public final byte kind;

    /**
     * kind also fixes the expected argument type: kind 0 needs a File, any other kind a
     * ValueHolder. A mismatch throws ClassCastException.
     */
    public ExistencePredicate(byte kind) {
        this.kind = kind;
    }

    // kind 0: the file exists; kind 1: the holder has no value; otherwise: the holder has a value
    @Override
    public final boolean test(Object object) {
        switch (this.kind) {
            default: {
                return ((ValueHolder)object).value != null;
            }
            case 1: {
                return ((ValueHolder)object).value == null;
            }
            case 0: 
        }
        return ((File)object).exists();
    }
}
