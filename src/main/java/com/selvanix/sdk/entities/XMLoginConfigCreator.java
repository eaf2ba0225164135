/*
 * Rebuilds XMLoginConfig objects from a Parcel for the Android Parcelable machinery. Each
 * interface method delegates to a helper that calls the protected Parcel constructor or allocates
 * an array.
 */
package com.selvanix.sdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class XMLoginConfigCreator implements
        Parcelable.Creator<XMLoginConfig> {

    @Override
    public XMLoginConfig createFromParcel(Parcel source) {
        return createConfig(source);
    }

    @Override
    public XMLoginConfig[] newArray(int size) {
        return newConfigArray(size);
    }

    public XMLoginConfig createConfig(Parcel source) {
        return new XMLoginConfig(source);
    }

    public XMLoginConfig[] newConfigArray(int size) {
        // Returns an array of the requested length whose elements are all null.
        return new XMLoginConfig[size];
    }
}
