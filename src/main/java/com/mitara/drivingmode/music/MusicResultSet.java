/*
 * Collects music search results of each type into its own list of MusicItem, without duplicates.
 */
package com.mitara.drivingmode.music;

import java.util.ArrayList;

public class MusicResultSet {
	/**
	 * Each list stays null until its first item arrives, so readers must check for null. The lists
	 * hold MusicItem despite the raw type.
	 */
	public ArrayList audioList;
	public ArrayList artistList;
	public ArrayList albumList;

	/**
	 * Files the new item into its type's list, creating the list on first use. An item equal to
	 * one already there (same type and itemId, any name) is skipped, so adding (AUDIO, "a", 5) and
	 * then (AUDIO, "b", 5) keeps only "a".
	 */
	public void addItem(MusicItemType type, String title, long id) {

		MusicItem item = new MusicItem(type, title, id);
		switch (type) {
		case AUDIO:
			if (audioList == null) {
				audioList = new ArrayList<MusicItem>();
			}
			if (!audioList.contains(item)) {
				audioList.add(item);
			}
			break;

		case ALBUM:
			if (albumList == null) {
				albumList = new ArrayList<MusicItem>();
			}
			if (!albumList.contains(item)) {
				albumList.add(item);
			}
			break;
		case ARTIST:
			if (artistList == null) {
				artistList = new ArrayList<MusicItem>();
			}
			if (!artistList.contains(item)) {
				artistList.add(item);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public String toString() {
		// Prints only the non-null lists, in audio, artist, album order, each with a heading and a
		// closing rule line.
		StringBuilder sb = new StringBuilder();
		sb.append("\n====================\n");
		if (audioList != null) {
			sb.append("audio list\n");
			for (MusicItem m : (ArrayList<MusicItem>) audioList) {
				sb.append(m.toString() + "\n");
			}
			sb.append("--------------------\n");
		}
		if (artistList != null) {
			sb.append("artist list\n");
			for (MusicItem m : (ArrayList<MusicItem>) artistList) {
				sb.append(m.toString() + "\n");
			}
			sb.append("--------------------\n");
		}
		if (albumList != null) {
			sb.append("album list\n");
			for (MusicItem m : (ArrayList<MusicItem>) albumList) {
				sb.append(m.toString() + "\n");
			}
			sb.append("--------------------\n");
		}

		return sb.toString();
	}
}
