/*
 * Parcelable creator that rebuilds TransportEntity objects through the package-private Parcel
 * constructor and allocates typed arrays of entities. TransportEntity.CREATOR holds the instance
 * that Android looks up when unparcelling.
 */
package com.draberen.trackerlib;

import android.os.Parcel;
import android.os.Parcelable;

final class TransportEntityCreator implements Parcelable.Creator<TransportEntity> {
    TransportEntityCreator() {
    }

    @Override
    public TransportEntity createFromParcel(Parcel source) {
        return readEntity(source);
    }

    @Override
    public TransportEntity[] newArray(int size) {
        return newEntityArray(size);
    }

    public TransportEntity readEntity(Parcel in) {
        return new TransportEntity(in);
    }

    public TransportEntity[] newEntityArray(int size) {
        return new TransportEntity[size];
    }
}
