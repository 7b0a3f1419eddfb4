/*
 * Rebuilds PhotoNode objects for PhotoNode.CREATOR, reading id, host, middlePic, pic and extra in
 * the order that writeToParcel wrote them.
 */
package com.ralbenix.data;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoNodeCreator implements Parcelable.Creator {

    public PhotoNode[] newArrayOf(int size) {
        return new PhotoNode[size];
    }

    public PhotoNode createNode(Parcel parcel) {
        final long id = parcel.readLong();
        final String host = parcel.readString();
        final String middlePic = parcel.readString();
        final String pic = parcel.readString();
        final String extra = parcel.readString();

        // The constructor takes pic before middlePic, which is the reverse of the read order.
        return new PhotoNode(id, host, pic, middlePic, extra);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createNode(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newArrayOf(size);
    }
}
