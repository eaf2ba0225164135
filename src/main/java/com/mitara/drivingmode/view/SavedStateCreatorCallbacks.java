/*
 * Creator callbacks that rebuild a pager's saved state from a parcel. Both interface methods
 * delegate to public helpers: one constructs a SavedState from the parcel and class loader, and
 * the other allocates a typed array.
 */
package com.mitara.drivingmode.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreatorCallbacks implements ParcelableCompatCreatorCallbacks{
    SavedStateCreatorCallbacks() {
    }

    @Override
    public ViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return createSavedState(in, loader);
    }

    @Override
    public ViewPager.SavedState[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public ViewPager.SavedState createSavedState(Parcel in, ClassLoader loader) {
        return new ViewPager.SavedState(in, loader);
    }

    /**
     * The array comes back with every element null, as a Parcelable creator's array factory is
     * expected to return.
     */
    public ViewPager.SavedState[] newSavedStateArray(int size) {
        return new ViewPager.SavedState[size];
    }
}
