/*
 * One typed music entry with a display name and an id, built by MusicResultSet.addItem and stored
 * in its lists; it also inherits FlagHolder's state.
 */
package com.mitara.drivingmode.music;

import com.mitara.drivingmode.FlagHolder;

public class MusicItem extends FlagHolder {
	public MusicItemType type;
	public String name;
	public long itemId;

	public MusicItem(MusicItemType type, String name, long id) {
		this.type = type;
		this.name = name;
		this.itemId = id;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof MusicItem) {
			MusicItem item = (MusicItem)other;
			// Only type and itemId take part in equality, so two entries with the same type and id
			// but different names count as duplicates.
			return this.type == item.type && this.itemId == item.itemId;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("type: ");
		sb.append(type);
		sb.append(", id: ");
		sb.append(itemId);
		sb.append(", name: ");
		sb.append(name);
		return sb.toString();
	}
}
