/*
 * Callback that ignores its argument, completes the wrapped call with the shared Unit value and
 * returns that same value.
 */
package unnamed;

public final class UnitResultCallback implements ObjectFunction {
    public final CompletableCall completer;

    public UnitResultCallback(CompletableCall completer) {
        this.completer = completer;
    }

    @Override
    public final Object invoke(Object cause) {
        CompletableCall call = this.completer;
        UnitValue unit = UnitValue.INSTANCE;
        call.setValue(unit);
        return unit;
    }
}
