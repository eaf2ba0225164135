package com.mitara.drivingmode.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.util.Utils;

import java.util.ArrayList;

/**
 * Flattens the result sets into one list in set order. Within each set, songs come first, then
 * albums, then artists. Null lists are skipped.
 */
class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList mData;
    final MusicSRResultPage page;

    public SearchResultAdapter(MusicSRResultPage musicSRResultPage, Context context, MusicResultSet[] musicResultSetArr) {
        this.page = musicSRResultPage;
        this.inflater = LayoutInflater.from(context);
        // With null or no result sets, mData stays null and getCount reports 0.
        if (musicResultSetArr != null && musicResultSetArr.length > 0) {
            this.mData = new ArrayList();
            for (MusicResultSet musicResultSet : musicResultSetArr) {
                if (musicResultSet.audioList != null) {
                    this.mData.addAll(musicResultSet.audioList);
                }
                if (musicResultSet.albumList != null) {
                    this.mData.addAll(musicResultSet.albumList);
                }
                if (musicResultSet.artistList != null) {
                    this.mData.addAll(musicResultSet.artistList);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.mData == null ? 0 : this.mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range positions return null.
        return (i < 0 || i >= this.mData.size()) ? null : this.mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MusicItem musicItem = (MusicItem) getItem(i);
        if (view == null) {
            // Rows are recycled, so every field below is set again on each call.
            view = this.inflater.inflate(R.layout.item_1_line, null);
        }
        TextView nameView = (TextView) view.findViewById(R.id.name);
        Utils.setTextIfPresent(view, nameView, musicItem.name);
        // -1 is opaque white.
        nameView.setTextColor(-1);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        bindIcon(musicItem.type, iconView);
        // 8 is View.GONE, so search rows never show the favorite mark.
        view.findViewById(R.id.favorite).setVisibility(8);
        applyRowBackground(i, view);
        return view;
    }

    /**
     * Any type other than ALBUM or AUDIO, including null, gets the artist icon.
     */
    private void bindIcon(MusicItemType musicItemType, ImageView imageView) {
        int i = R.drawable.music_list_icon_artist;
        if (MusicItemType.ALBUM == musicItemType) {
            i = R.drawable.music_list_icon_album;
        } else if (MusicItemType.AUDIO == musicItemType) {
            i = R.drawable.music_list_icon_song;
        }
        imageView.setImageResource(i);
    }

    /**
     * Even rows use selector 2 and odd rows use selector 1, so neighbouring rows alternate.
     */
    private void applyRowBackground(int i, View view) {
        int i2 = R.drawable.selector_music_list_2;
        if (i % 2 != 0) {
            i2 = R.drawable.selector_music_list_1;
        }
        view.setBackgroundResource(i2);
    }
}
