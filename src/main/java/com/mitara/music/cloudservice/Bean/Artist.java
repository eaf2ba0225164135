/*
 * Holds one artist's id, name, avatar and hot-song list, and passes it between Android components
 * as a Parcelable through the creator in CREATOR. Only id, name and avatar cross a parcel, so
 * hotSongs is always null on the rebuilt copy.
 */
package com.mitara.music.cloudservice.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Artist implements Parcelable {

	private long id;
	private String name;
	private String avatar;
	private List hotSongs;

	public Artist() {
	}

	/**
	 * Reads in the exact order writeToParcel writes (a long, then two strings); changing one side
	 * alone would put values in the wrong fields.
	 */
	public Artist(Parcel source) {
		id = source.readLong();
		name = source.readString();
		avatar = source.readString();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public List getHotSongs() {
		return hotSongs;
	}

	public void setHotSongs(List hotSongs) {
		this.hotSongs = hotSongs;
	}

	@Override
	public String toString() {
		return "Artist [id=" + id + ", name=" + name + ", avatar=" + avatar
				+ "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(avatar);
	}

	public static final Parcelable.Creator CREATOR = new ArtistParcelCreator();

}
