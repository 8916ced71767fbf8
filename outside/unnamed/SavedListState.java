/*
 * Parcelable snapshot of a list screen's state: codes, labels, typed entries, a count, a title,
 * notes and two typed lists. writeToParcel writes them in a fixed order, and the CREATOR built
 * with kind 7 has to read them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SavedListState implements Parcelable {

    public ArrayList<String> codes;

    public ArrayList<String> labels;

    public EntryState[] entries;

    public int count;

    public String title;

    public ArrayList<String> notes;

    public ArrayList extras;

    public ArrayList history;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(codes);
        dest.writeStringList(labels);
        dest.writeTypedArray(entries, flags);
        dest.writeInt(count);
        dest.writeString(title);
        dest.writeStringList(notes);
        // extras and history are raw lists, so writeTypedList relies on their elements being
        // Parcelable.
        dest.writeTypedList(extras);
        dest.writeTypedList(history);
    }

    public static final Parcelable.Creator<SavedListState> CREATOR = new ParcelCreator((byte) 7);
}
