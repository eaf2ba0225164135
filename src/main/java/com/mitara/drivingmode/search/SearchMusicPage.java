/*
 * Music search page that runs the lookup synchronously on the thread that calls search, which
 * SearchPage drives from each text change. The result array goes into SearchMusicAdapter. The
 * query and result count then choose between the initial view, the empty view and the filled list
 * with its red background. Tapping a result plays it and starts MusicPlayingPage.
 */
package com.mitara.drivingmode.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.music.MusicItem;
import com.mitara.drivingmode.music.MusicPlayingPage;
import com.mitara.drivingmode.music.MusicResultSet;

public class SearchMusicPage extends SearchPage {
    private SearchMusicAdapter mAdapter;

    public SearchMusicPage() {
        mCategory = 2;
    }

    @Override
    public boolean isCategoryFixed() {
        return true;
    }

    @Override
    protected void search(String query) {
        final MusicResultSet[] items;
        // An empty query skips the lookup, so the adapter receives null and the initial view is
        // shown.
        if (TextUtils.isEmpty(query)) {
            items = null;
        } else {
            items = DrivingModeController.getInstance().getMusicByKey(query);
        }
        // Update
        mAdapter.updateItems(items);
        if (TextUtils.isEmpty(query)) {
            updateMaskViewVisibility(FLAG_SHOW_INIT_VIEW);
            mListView.setBackground(null);
        } else if (items == null || items.length == 0) {
            updateMaskViewVisibility(FLAG_SHOW_EMPTY_VIEW);
            mListView.setBackground(null);
        } else {
            updateMaskViewVisibility(FLAG_ALL_VIEW_GONE);
            mListView.setBackgroundResource(R.color.over_scroll_header_red);
        }
    }

    @Override
    protected ListAdapter getAdapter() {
        if (mAdapter == null) {
            // Created lazily because SearchPage.onCreateView calls getAdapter, and that needs the
            // mContext set in onAttach.
            mAdapter = new SearchMusicAdapter(this, mContext, null);
        }

        return mAdapter;
    }

    @Override
    protected void performItemClick(AdapterView parent, View view, int position, long id) {
        DrivingModeAgent.trackClickSearchResult("1", "0");
        // The cast requires getItem to return a MusicItem for every clickable position.
        MusicItem item = (MusicItem) mAdapter.getItem(position);
        log("click " + item.type.name() + ", " + item.name);
        DrivingModeController.getInstance().playMusicItem(item);
        startPage(new MusicPlayingPage());
    }

    @Override
    protected int getHintText() {
        return R.string.search;
    }

    @Override
    protected int getEmptyViewDes() {
        return R.string.search_result_empty;
    }

    @Override
    protected int getSearchInitIconResourceId(boolean isDayTimeMode) {
        return isDayTimeMode ? R.drawable.search_ic_music_light : R.drawable.search_ic_music_dark;
    }

    @Override
    protected int getSearchInitTextResourceId() {
        return R.string.search_music_hint;
    }
}
