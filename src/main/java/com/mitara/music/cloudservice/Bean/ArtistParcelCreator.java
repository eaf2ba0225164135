/*
 * Rebuilds Artist objects for Artist.CREATOR: the untyped Creator methods forward to typed helpers
 * that call the parcel constructor or allocate an Artist array of null slots.
 */
package com.mitara.music.cloudservice.Bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ArtistParcelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createArtist(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newArtistArray(size);
	}

	public Artist createArtist(Parcel source) {
		return new Artist(source);
	}

	public Artist[] newArtistArray(int size) {
		return new Artist[size];
	}

}
