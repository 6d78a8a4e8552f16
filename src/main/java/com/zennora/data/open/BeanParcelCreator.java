/*
 * Parcelable creator that rebuilds Event objects from a parcel and makes typed Event arrays.
 */
package com.zennora.data.open;

import android.os.Parcel;
import android.os.Parcelable;

final class BeanParcelCreator implements Parcelable.Creator {
    public final Object[] newArray(int size) {
        return new Event[size];
    }

    public final Object createFromParcel(Parcel source) {
        return new Event(source);
    }
}
