/*
 * A Runnable with two jobs selected by type. Type 0 applies an operation's final state to its
 * fragment's view, but only while the controller still lists the operation as pending. Any other
 * type removes the operation from both the pending and the active lists.
 */
package unnamed;

public final class RegistryTask implements Runnable {
    public final byte type;
    public final OperationController controller;
    public final FragmentOperation operation;

    public RegistryTask(OperationController controller, FragmentOperation operation, byte type) {
        this.type = type;
        this.controller = controller;
        this.operation = operation;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                FragmentOperation current = this.operation;
                OperationController owner = this.controller;
                // If a removal task has already run, the operation is no longer pending and the
                // view is left untouched.
                if (owner.pendingOperations.contains(current)) {
                    int state = current.finalState;
                    CurrencyListBuilder.applyState(current.fragment.view, state);
                }
                break;
            }
            
            default: {
                this.controller.pendingOperations.remove(this.operation);
                this.controller.activeOperations.remove(this.operation);
                break;
            }
        }
    }
}
