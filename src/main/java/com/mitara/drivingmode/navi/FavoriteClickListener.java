/*
 * Toggles the favorite state of a plain destination row. Adding is refused once ten favorites
 * exist. Otherwise the page's running count is adjusted, the item goes to the page's work handler
 * as message 40, and the checkable view is flipped at once.
 */
package com.mitara.drivingmode.navi;

import android.view.View;
import android.widget.Toast;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.view.CheckableImageView;

class FavoriteClickListener implements View.OnClickListener {
    final NaviListAdapter adapter;
    final int position;
    final CheckableImageView favoriteView;

    FavoriteClickListener(NaviListAdapter adapter, int position, CheckableImageView view) {
        this.adapter = adapter;
        this.position = position;
        this.favoriteView = view;
    }

    @Override
    public void onClick(View v) {
        // The item is looked up by position at click time through page.mAdapter; a null result,
        // such as for a position past the current data, makes the click do nothing.
        DestItem item = (DestItem) adapter.page.mAdapter.getItem(position);
        if (item != null) {
            adapter.page.log("onclick: " + item.favorite + ", count: " + adapter.page.mFavoriteCount);
            // Only adding is capped: an unfavorited item is refused at a count of 10 or more,
            // while removing a favorite is always allowed.
            if (!item.favorite && adapter.page.mFavoriteCount >= 10) {
                DrivingModeController.getInstance().postOnUi(R.string.exceed_favorite_limit, Toast.LENGTH_SHORT);
                return;
            }
            // The count changes before the handler runs; e.g. adding at 9 gives 10, so the next
            // add is refused even if message 40 has not been handled yet.
            adapter.page.mFavoriteCount = item.favorite ? (adapter.page.mFavoriteCount-1) : (adapter.page.mFavoriteCount+1);
            adapter.page.mWorkHandler.obtainMessage(40, item).sendToTarget();
            // The view shows the toggled state immediately; item.favorite itself is not changed in
            // this method.
            this.favoriteView.setChecked(!item.favorite);
        }
    }
}
