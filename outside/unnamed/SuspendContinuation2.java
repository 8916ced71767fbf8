/*
 * Keeps the saved locals of a suspendable call on the coordinator; resume stores the result, sets
 * the top bit of label, and re-enters coordinator.doResume with this object as its continuation.
 */
package unnamed;

import java.io.Serializable;

public final class SuspendContinuation2 extends Continuation {
  public Object firstValue;
  public Object secondValue;
  public Serializable serialValue;
  public CoroutineOwner owner;
  public boolean flag;
  public int index;
  public Object result;
  public int label;
  public final Coordinator coordinator;

  public SuspendContinuation2(Coordinator coordinator, Continuation completion) {
    super(completion);
    this.coordinator = coordinator;
  }

  @Override
  public final Object resume(Object result) {
    this.result = result;
    label |= 0x80000000;
    return coordinator.doResume(false, this);
  }
}
