/*
 * Saved view state that carries, besides the parent state, a map of named Bundles. writeToParcel
 * stores the count, then every key, then every Bundle in index order. The private parcel
 * constructor reads them back in that same order and pairs them by index; CREATOR routes
 * unparceling through it.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState extends AbsSavedState {

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        @Override
        public ExtendableSavedState[] newArray(int i) {
            return new ExtendableSavedState[i];
        }
    };

    public final SimpleArrayMap<String, Bundle> states;

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Example: states holding a→b1 and b→b2 is written as 2, then [a, b], then [b1, b2].
        int size = states.size();
        parcel.writeInt(size);
        String[] keys = new String[size];
        Bundle[] values = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(values, 0);
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        // These reads must mirror the order in writeToParcel, so any change to one side must also
        // be made to the other.
        int size = parcel.readInt();
        String[] keys = new String[size];
        parcel.readStringArray(keys);
        Bundle[] values = new Bundle[size];
        parcel.readTypedArray(values, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], values[i]);
        }
    }
}
