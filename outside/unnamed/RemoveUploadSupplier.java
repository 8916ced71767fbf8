/*
 * Removes every queued upload job that matches an id. If at least one was removed, it passes the
 * remaining list to flushPendingUploads. It returns false only when that flush fails, and true
 * otherwise, including when nothing matched.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class RemoveUploadSupplier implements Supplier<Boolean> {
  public final TransitionSceneRoot queue;
  public final String id;

  public RemoveUploadSupplier(TransitionSceneRoot queue, String id) {
    this.queue = queue;
    this.id = id;
  }

  @Override
  public final Boolean get() {
    ArrayList<CrashUploadJob> uploadJobs = queue.uploads;
    boolean didRemove = uploadJobs.removeIf(new UploadPredicate(id, (byte)0));
    if (didRemove) {
      if (!TransitionSceneRoot.flushPendingUploads(queue.fileStore, uploadJobs)) {
        Log.e("FirebaseCrashlytics", "Unable to remove and flush an in progress upload", null);
        return Boolean.FALSE;
      }
    }
    return Boolean.TRUE;
  }
}
