/*
 * Backs the search result list with one flat list built from every result set: for each set, its
 * songs, then albums, then artists, skipping null lists. Each row uses a one-line layout with
 * white text, an icon picked by item type and a background chosen by position parity, and hides
 * the favorite mark.
 */
package com.mitara.drivingmode.music;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.util.Utils;

import java.util.ArrayList;

class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stays null when no result sets are given, so getCount reports 0.
     */
    private ArrayList mData;
    final MusicSRResultPage page;

    public SearchResultAdapter(MusicSRResultPage musicSRResultPage, Context context, MusicResultSet[] resultSets) {
        this.page = musicSRResultPage;
        this.inflater = LayoutInflater.from(context);
        // The order of adding decides row positions: a set with 2 songs and 1 album gives rows 0
        // and 1 as songs and row 2 as the album, and the next set follows from row 3.
        if (resultSets != null && resultSets.length > 0) {
            this.mData = new ArrayList();
            for (MusicResultSet resultSet : resultSets) {
                if (resultSet.audioList != null) {
                    this.mData.addAll(resultSet.audioList);
                }
                if (resultSet.albumList != null) {
                    this.mData.addAll(resultSet.albumList);
                }
                if (resultSet.artistList != null) {
                    this.mData.addAll(resultSet.artistList);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.mData == null ? 0 : this.mData.size();
    }

    @Override
    public Object getItem(int position) {
        return (position < 0 || position >= this.mData.size()) ? null : this.mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MusicItem musicItem = (MusicItem) getItem(position);
        // A recycled row is reused as it is; every field below is set again, so content left from
        // an earlier position is overwritten.
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_1_line, null);
        }
        TextView nameView = (TextView) view.findViewById(R.id.name);
        Utils.setTextIfPresent(view, nameView, musicItem.name);
        nameView.setTextColor(Color.WHITE);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        bindIcon(musicItem.type, iconView);
        // Search rows never show the favorite mark.
        view.findViewById(R.id.favorite).setVisibility(View.GONE);
        applyRowBackground(position, view);
        return view;
    }

    private void bindIcon(MusicItemType musicItemType, ImageView imageView) {
        // Artist is the fallback icon for any type other than ALBUM or AUDIO.
        int iconRes = R.drawable.music_list_icon_artist;
        if (MusicItemType.ALBUM == musicItemType) {
            iconRes = R.drawable.music_list_icon_album;
        } else if (MusicItemType.AUDIO == musicItemType) {
            iconRes = R.drawable.music_list_icon_song;
        }
        imageView.setImageResource(iconRes);
    }

    private void applyRowBackground(int position, View view) {
        int background = R.drawable.selector_music_list_2;
        // Even positions get selector 2 and odd ones selector 1, so row 3 uses
        // selector_music_list_1.
        if (position % 2 != 0) {
            background = R.drawable.selector_music_list_1;
        }
        view.setBackgroundResource(background);
    }
}
