/*
 * Applied to an UploadRequest, sets its handleId and then tries to flush the root's pending list
 * into its store, returning TRUE on success; on failure it logs an error, clears handleId again
 * and returns FALSE.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.function.Function;

public final class UploadHandleUpdater implements Function {
  public final String handle;
  public final TransitionSceneRoot root;

  public UploadHandleUpdater(TransitionSceneRoot root, String handle) {
    this.root = root;
    this.handle = handle;
  }

  @Override
  public final Object apply(Object o) {
    UploadRequest request = (UploadRequest) o;
    request.handleId = this.handle;
    TransitionSceneRoot root = this.root;
    if (TransitionSceneRoot.flushInProgress((FileStore) root.store, (ArrayList) root.pending)) {
      return Boolean.TRUE;
    } else {
      Log.e("FirebaseCrashlytics", "Unable to update handle and flush an in progress upload", null);
      request.handleId = null;
      return Boolean.FALSE;
    }
  }
}
