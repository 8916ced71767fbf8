/*
 * Requeries the holder's cursor whenever observed content changes, but only while the holder's
 * mAutoRequery flag is set, and stores the requery result in the holder's mDataValid.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class CursorChangeObserver extends ContentObserver {
    public final QueryCursorHolder source;

    public CursorChangeObserver(QueryCursorHolder querySource) {
        super(new Handler());
        this.source = querySource;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (this.source.mAutoRequery) {
            Cursor cursor = this.source.mCursor;
            if (cursor != null && !cursor.isClosed()) {
                // A null or closed cursor is skipped, so mDataValid keeps its earlier value.
                this.source.mDataValid = this.source.mCursor.requery();
            }
        }
    }

}
