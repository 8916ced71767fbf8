/*
 * A continuation that, when resumed, stores the result, sets the top bit of state and hands itself
 * back to its coordinator's handleResume.
 */
package unnamed;

public final class ResumableContinuation extends Continuation {
  public final Coordinator coordinator;
  public IntValue pending;
  public int state;
  public Coordinator delegate;
  public Object result;
  public boolean finished;

  public ResumableContinuation(Coordinator coord, ContextOwner owner) {
    super(owner);
    coordinator = coord;
  }

  @Override
  public final Object resumeWith(Object obj) {
    this.result = obj;
    this.state |= 0x80000000;
    return coordinator.handleResume(false, this);
  }
}
