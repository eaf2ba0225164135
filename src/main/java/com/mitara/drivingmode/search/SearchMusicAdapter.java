/*
 * List adapter for music search results. It flattens every result set into one list, keeping
 * songs, then albums, then artists within each set. It binds each entry to a one-line row with a
 * type icon and an alternating background. Each update rebuilds the list in place and tells the
 * view to refresh.
 */
package com.mitara.drivingmode.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.music.MusicItem;
import com.mitara.drivingmode.music.MusicItemType;
import com.mitara.drivingmode.music.MusicResultSet;
import com.mitara.drivingmode.util.Utils;

import java.util.ArrayList;

class SearchMusicAdapter extends BaseAdapter {
    final SearchMusicPage page;

    private LayoutInflater inflater;
    /**
     * Holds entries from all sets in one list; when drawn, only MusicItem.type tells songs, albums
     * and artists apart.
     */
    private ArrayList items;

    public SearchMusicAdapter(SearchMusicPage page, Context context, MusicResultSet[] resultSets) {
        this.page = page;
        inflater = LayoutInflater.from(context);
        updateItems(resultSets);
    }

    /**
     * A null or empty array leaves the list empty, and each call replaces the previous contents.
     */
    public void updateItems(MusicResultSet[] resultSets) {
        if (items == null) {
            items = new ArrayList();
        }
        items.clear();

        if (resultSets != null && resultSets.length > 0) {
            items.clear();
            for (MusicResultSet set : resultSets) {
                if (set.audioList != null) {
                    items.addAll(set.audioList);
                }
                if (set.albumList != null) {
                    items.addAll(set.albumList);
                }
                if (set.artistList != null) {
                    items.addAll(set.artistList);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null rather than throwing. getView dereferences the item,
        // so it relies on the ListView only asking for positions below getCount.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicItem item = (MusicItem) getItem(position);

        if (convertView == null) {
            // Inflated without a parent. Recycled views are reused as they are, so every field
            // below is set again on each bind.
            convertView = inflater.inflate(R.layout.item_1_line, null);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.name);
        Utils.setTextIfPresent(convertView, tvName, item.name);
        tvName.setTextColor(Color.WHITE);

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.icon);
        applyTypeIcon(item.type, ivIcon);

        convertView.findViewById(R.id.favorite).setVisibility(View.GONE);

        applyRowBackground(position, convertView);

        return convertView;
    }

    /**
     * ALBUM and AUDIO get their own icons; any other type, null included, gets the artist icon.
     */
    private void applyTypeIcon(MusicItemType type, ImageView view) {
        int resId = R.drawable.music_list_icon_artist;
        if (MusicItemType.ALBUM == type) {
            resId = R.drawable.music_list_icon_album;
        } else if (MusicItemType.AUDIO == type) {
            resId = R.drawable.music_list_icon_song;
        }

        view.setImageResource(resId);
    }

    private void applyRowBackground(int position, View convertView) {
        // Even positions use selector 2 and odd positions use selector 1; for position 3, 3 % 2 is
        // 1, so it uses selector_music_list_1.
        int resId = position % 2 == 0 ? R.drawable.selector_music_list_2 : R.drawable.selector_music_list_1;
        convertView.setBackgroundResource(resId);
    }
}
