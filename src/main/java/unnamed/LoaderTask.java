package unnamed;

/**
 * Runs a graph load on the loader's executor and hands the result (null after a failure) to the
 * main thread, where ActionRunnable kind 10 shows it unless the load was cancelled.
 */
public final class LoaderTask implements Runnable {
    public final GraphLoadTask task;

    public LoaderTask(GraphLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.cancelled.get()) {
            return;
        }
        TickCalculator result;
        try {
            result = task.loadGraph();
        } catch (RuntimeException e) {
            result = null;
        }
        task.mainHandler.post(new ActionRunnable(task, new ActionRunnable(task, result, (byte) 10), (byte) 11));
    }
}
