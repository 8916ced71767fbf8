/*
 * Parcelable base whose writeToParcel writes a ViewSavedState's superState followed by its active
 * flag stored as 1 or 0. Any other subclass fails the cast with ClassCastException.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedStateBase
implements Parcelable {

    public static final Parcelable.Creator<SavedStateBase> CREATOR = new ParcelableCreator((byte) 18);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        ViewSavedState state = (ViewSavedState)this;
        parcel.writeParcelable(state.superState, 0);
        parcel.writeInt(state.active ? 1 : 0);
    }
}
