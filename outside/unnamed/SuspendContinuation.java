/*
 * Resumption step for Coordinator.execute: invokeSuspend stores the incoming result, sets the sign
 * bit of label to mark a resumption, and re-enters execute with false and this step.
 */
package unnamed;

public final class SuspendContinuation extends SuspendStep {
    public StepState L$0;
    public Object result;
    public int label;
    public final Coordinator this$0;

    public SuspendContinuation(Coordinator coordinator, SuspendStep continuation) {
        super(continuation);
        this.this$0 = coordinator;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.execute(null, false, this);
    }
}
