/*
 * Saved state that carries Bundles keyed by string in states, after its parent's data.
 * writeToParcel appends the count, the keys as a string array and the values as a typed Bundle
 * array. The Parcel constructor reads them back in that order and rebuilds states pair by pair.
 * Both CREATOR forms go through that constructor.
 */
package ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import p.g_2;

public class ExtendableSavedState extends u0.a_2 {

    public final g_2<String, Bundle> states;

    @Override
    public String toString() {
        return "ExtendableSavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " states=" + states + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        final int size = states.size();
        out.writeInt(size);
        final String[] keys = new String[size];
        final Bundle[] values = new Bundle[size];
        // Copies keys through states.i and values through states.m at the same index, so the two
        // arrays stay aligned.
        for (int i = 0; i < size; i++) {
            keys[i] = states.i(i);
            values[i] = states.m(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(values, 0);
    }

    public static final Creator<ExtendableSavedState> CREATOR =
            new ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel in) {
                    // The one-argument form passes a null class loader.
                    return new ExtendableSavedState(in, null);
                }

                @Override
                public ExtendableSavedState createFromParcel(
                        Parcel source, ClassLoader loader) {
                    return new ExtendableSavedState(source, loader);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new g_2<>();
    }

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        final int size = in.readInt();
        final String[] keys = new String[size];
        // readStringArray and readTypedArray fill arrays that the caller allocates, so both are
        // sized from the count read first; reading in any order other than writeToParcel's would
        // misread them.
        in.readStringArray(keys);
        final Bundle[] values = new Bundle[size];
        in.readTypedArray(values, Bundle.CREATOR);
        states = new g_2<>(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], values[i]);
        }
    }
}
