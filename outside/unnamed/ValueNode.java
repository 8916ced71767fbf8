/*
 * Pairs an IntValue with an attached object and an index.
 */
package unnamed;

public final class ValueNode extends IntValue {
  public final Object value;
  public final int index;

  public ValueNode(int i, int intVal, Object val) {
    super(intVal);
    this.value = val;
    this.index = i;
  }
}
