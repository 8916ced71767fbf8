package unnamed;

public final class ScopeContinuation extends SuspendStep {

    public ScopeRunner stepA;
    public ScopeHandle stepB;
    public ScopeState stepC;
    public JobKey stepD;
    public final ScopeRunner owner;
    public Object valueA;
    public Object valueB;
    public int count;

    public ScopeContinuation(ScopeRunner owner, SuspendStep continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.valueB = object;
        // The sign bit marks a resumption. The result of execute is returned: COROUTINE_SUSPENDED
        // when the body suspends again, else its value.
        this.count |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
