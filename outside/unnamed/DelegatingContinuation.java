package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the state of {@link StateMachine}'s step function across suspensions.
 */
public final class DelegatingContinuation extends Continuation {
    public Map pendingMap;
    public Iterator entryIterator;
    public TelemetrySink currentNode;
    public Map resultMap;
    public Object currentKey;
    public Object currentValue;
    /** Suspension label; the sign bit is set when the continuation is resumed. */
    public int stateBits;
    public final StateMachine owner;

    public DelegatingContinuation(StateMachine owner, Continuation delegate) {
        super(delegate);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // step reads the resumed result from this field, so it is set before the call.
        currentValue = result;
        // OR leaves the label bits intact.
        stateBits |= Integer.MIN_VALUE;
        return owner.step(this);
    }
}
