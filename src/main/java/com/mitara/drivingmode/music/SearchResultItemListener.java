/*
 * Handles a tap on a search result row. Unless Utils.checkShortClick returns true, it records the
 * click with the analytics agent, looks up the tapped MusicItem in the page's adapter, logs it,
 * asks the controller to play it and opens the playing page.
 */
package com.mitara.drivingmode.music;

import android.view.View;
import android.widget.AdapterView;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;

class SearchResultItemListener implements AdapterView.OnItemClickListener {
    final MusicSRResultPage page;

    SearchResultItemListener(MusicSRResultPage musicSRResultPage) {
        this.page = musicSRResultPage;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!Utils.checkShortClick()) {
            DrivingModeAgent.trackClickSearchResult("1", "1");
            // The position indexes the adapter's flattened list of songs, albums and artists.
            MusicItem musicItem = (MusicItem) this.page.mAdapter.getItem(position);
            this.page.log("click " + musicItem.type.name() + ", " + musicItem.name);
            DrivingModeController.getInstance().playMusicItem(musicItem);
            // The playing page is pushed with startPage, unlike the result page's no-stack start.
            this.page.startPage(new MusicPlayingPage());
        }
    }
}
