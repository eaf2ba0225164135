/*
 * Drives the offline-map list page. Position 0 is a voice and text search header, and every later
 * position is a city row; separate view types keep the two from sharing recycled views. Rendering
 * reads shared state on OfflineMapPage, such as edit mode, the header view and the context, and
 * the first header inflation writes the header's widgets back onto the page. Download events
 * arrive as listener callbacks and are posted to the page handler. handleDownloadUpdate then
 * either edits the backing list or patches visible row views in place, refreshes the edit button,
 * and leaves edit mode once only the header slot remains.
 */
package com.mitara.drivingmode.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DataLoaderManager;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.DownloadControlView;
import com.mitara.drivingmode.view.SRImageView;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapListAdapter extends BaseAdapter implements OfflineMapListener {
    final OfflineMapPage page;
    /**
     * Element 0 occupies the header's slot and is never drawn as a row, so getCount() == 1 means
     * there are no city rows.
     */
    private List<OfflineMapItem> items = new ArrayList<>();
    /**
     * A single listener serves both the full keyboard area and the small text-search icon in the
     * header.
     */
    private View.OnClickListener clickListener = new SearchClickListener(this);
    private LayoutInflater inflater;

    public OfflineMapListAdapter(OfflineMapPage page, Context ctx) {
        this.page = page;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must. A null list is logged as "null"
     * and then makes addAll throw a NullPointerException.
     */
    public void setData(List<OfflineMapItem> data) {
        page.log("setData, " + (data == null ? "null" : data.size()));
        this.items.clear();
        this.items.addAll(data);
    }

    /**
     * Returns the adapter's own backing list, which OfflineMapWorkHandler compares against freshly
     * loaded data.
     */
    public List<OfflineMapItem> getData() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // The header at position 0 gets type 0 and every city row gets type 1, so any convertView
        // handed to getView matches its position's kind.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public OfflineMapItem getItemAt(int ix) {
        return ix >= 0 && ix < items.size() ? items.get(ix) : null;
    }

    @Override
    public Object getItem(int ix) {
        return getItemAt(ix);
    }

    @Override
    public long getItemId(int ix) {
        return ix;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched for position 0 as well, but it goes unused there.
        OfflineMapItem item = getItemAt(position);
        View view;
        if (position == 0) {
            view = buildHeaderView(convertView, parent);
        } else {
            view = buildItemView(position, convertView, item, parent);
            // The item tag lets handleDownloadUpdate find visible rows by walking page.mList
            // children. The header gets no tag, so that walk skips it.
            view.setTag(item);
        }
        setRowBackground(position, view);
        return view;
    }

    private void setRowBackground(int position, View view) {
        // The header keeps its layout background. City rows alternate in the opposite parity from
        // OfflineMapAdapter: position 1 gets list_1 and position 2 gets list_2.
        if (position > 0) {
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.selector_navi_list_2);
            } else {
                view.setBackgroundResource(R.drawable.selector_navi_list_1);
            }
        }
    }

    private View buildHeaderView(View convertView, ViewGroup parent) {
        // Widgets are looked up and stored on the page only on first inflation, and a new
        // OfflineMapVoiceSearchProxy is created only then. Later binds read those page fields
        // instead of the passed view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sr_view_container_layout, parent, false);
            page.mSRView = (SRImageView) convertView.findViewById(R.id.search_microphone);
            page.mSRProxy = new OfflineMapVoiceSearchProxy(page, page.mSRView);
            page.mDisableSRView = (RelativeLayout) convertView.findViewById(R.id.search_microphone_disable_container);
            page.mKeyboardContainer = (RelativeLayout) convertView.findViewById(R.id.keyboard_container);
            page.mKeyboard = (LinearLayout) convertView.findViewById(R.id.search_keyboard);
            page.mSearchKeyboard = (ImageView) convertView.findViewById(R.id.search_by_text);
            page.mContainer = (ViewGroup)convertView.findViewById(R.id.sr_imageview_container);
            page.mSRPrompt = (TextView) convertView.findViewById(R.id.voice_prompt);
        }
        // A fresh ListSearchCallback is attached on every bind.
        page.mSRProxy.setVoiceSearchStateChangeListener(getVoiceSearchStateChangeListener());
        // In edit mode the microphone and prompt are hidden and the disabled placeholder is shown
        // instead.
        page.mSRView.setVisibility(page.mIsEditMode ? View.GONE : View.VISIBLE);
        page.mDisableSRView.setVisibility(page.mIsEditMode ? View.VISIBLE : View.GONE);
        page.mSRPrompt.setVisibility(page.mIsEditMode ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)page.mSRView.getLayoutParams());
        // With no city rows (count 1), the microphone moves 50 dp down and the keyboard row shows.
        // Otherwise the margin is 0, the keyboard row hides, and the small keyboard icon shows
        // unless edit mode is on.
        layoutParams.topMargin = Utils.dpToPx(page.mContext, getCount() == 1 ? 50.0 : 0.0);
        page.mSRView.setLayoutParams(layoutParams);
        page.mKeyboardContainer.setVisibility(getCount() == 1 ? View.VISIBLE : View.GONE);
        page.mSearchKeyboard.setVisibility(page.mIsEditMode? View.GONE :  (getCount() == 1 ? View.GONE : View.VISIBLE));
        // With no city rows, the container fills the screen below the page header. For example, a
        // 1920 px screen with a 150 px header gives 1770 px, and the status bar height is
        // subtracted too when the root activity is not fullscreen.
        if(getCount() == 1)  {
            ViewGroup.LayoutParams lp = page.mContainer.getLayoutParams();
            lp.height = Utils.getScreenHeight(page.mContext) - getHeadViewHeight();
            if (Utils.isRootActivityNotFullscreen()) {
                lp.height -= Utils.getStatusBarHeight(page.mContext);
            }
            page.mContainer.setLayoutParams(lp);
            // The keyboard row is wired only in this empty case, while mSearchKeyboard gets the
            // listener on every bind.
            page.mKeyboard.setOnClickListener(clickListener);
        } else {
            ViewGroup.LayoutParams lp = page.mContainer.getLayoutParams();
            // Once cities are listed, the container shrinks back to the fixed
            // microphone_container_height.
            lp.height = page.mContext.getResources().getDimensionPixelSize(R.dimen.microphone_container_height);
            page.mContainer.setLayoutParams(lp);
        }
        page.mSearchKeyboard.setOnClickListener(clickListener);
        return convertView;
    }

    private ResultCallback getVoiceSearchStateChangeListener() {
        return new ListSearchCallback(this);
    }

    private int getHeadViewHeight() {
        // Returns 0 when the page has no header view. getMeasuredHeight is also 0 before the first
        // measure pass, and the container would then take the full screen height.
        return page.mHeaderView != null ? page.mHeaderView.getMeasuredHeight() : 0;
    }

    private View buildItemView(int position, View convertView, OfflineMapItem item, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_offline_map, parent, false);
        }
        TextView nameView = (TextView)convertView.findViewById(R.id.name);
        nameView.setText(item.name);
        TextView statusView = (TextView) convertView.findViewById(R.id.download_state);
        statusView.setText(Utils.getDownloadStatusText(page.mContext, item));
        View delete = convertView.findViewById(R.id.offline_map_delete);
        // The page itself is the delete click listener, and the button carries its row's item as a
        // tag.
        delete.setOnClickListener(page);
        delete.setTag(item);
        boolean downloadFinished = (DownloadState.SUCCESS == item.state || DownloadState.NEW_VERSION == item.state);
        View download_finish_icon = convertView.findViewById(R.id.download_finish_icon);
        download_finish_icon.setVisibility(downloadFinished ? View.VISIBLE : View.GONE);
        DownloadControlView downloadView = (DownloadControlView) convertView.findViewById(R.id.progress_icon);
        downloadView.setState(item.state);
        downloadView.setProgress(item.version);
        downloadView.setTag(item);

        // In edit mode, rows still in DEFAULT state fade to 30 % opacity with no delete button,
        // other rows show delete at full opacity, and the download control is hidden for every
        // row. Outside edit mode, delete is hidden and the control keeps whatever visibility
        // setState left.
        if (page.mIsEditMode) {
            if (item.state == DownloadState.DEFAULT) {
                delete.setVisibility(View.GONE);
                nameView.setAlpha(0.3f);
                statusView.setAlpha(0.3f);
            } else {
                delete.setVisibility(View.VISIBLE);
                nameView.setAlpha(1.0f);
                statusView.setAlpha(1.0f);
            }
            downloadView.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.GONE);
            nameView.setAlpha(1.0f);
            statusView.setAlpha(1.0f);
        }
        return convertView;
    }

    final void exitEditMode() {
        // Does nothing outside edit mode. Leaving edit mode restores the edit label, hides the
        // edit button and shows the back button before the reload.
        if (page.mIsEditMode) {
            page.mIsEditMode = false;
            page.mEditButton.setText(R.string.edit);
            page.mEditButton.setVisibility(View.INVISIBLE);
            page.mHeaderView.setBtnBackVisibleState(View.VISIBLE);
            // 重新加载列表
            DataLoaderManager.getInstance().getOfflineMapDataLoader().reload();
        }
    }

    @Override
    public void onDownloadChanged(DownloadTask info) {
        // Row updates run on the page handler's thread, not on the thread that reported the
        // change.
        page.mHandler.post(new DownloadChangedRunnable(this, info));
    }

    @Override
    public void onNewVersionFound(DownloadTask info) {

    }

    /**
     * Looks the task's city up by name in page.mAdapter, taking the first match, and then follows
     * one of three paths.
     */
    final void handleDownloadUpdate(DownloadTask info) {
        int len = page.mAdapter.getCount();
        OfflineMapItem found = null;
        for (int i = 0; i < len; i++) {
            OfflineMapItem item = page.mAdapter.getItemAt(i);
            if (TextUtils.equals(item.name, info.cityId)) {
                found = item;
                break;
            }
        }
        // Edit mode: the event is ignored if the city is absent or marked pending by
        // OfflineMapController, as SearchResultHandler does between a delete and its delayed
        // re-download. Otherwise a DEFAULT state removes the row, any other state is copied onto
        // the item, and the whole list refreshes.
        if (page.mIsEditMode) {
            boolean isPending = OfflineMapController.getInstance().isPending(info.cityId);
            if (found != null && !isPending) {
                if (info.state == DownloadState.DEFAULT) {
                    // Removes the item by equals from this adapter's own list.
                    items.remove(found);
                } else {
                    found.state = info.state;
                }
                notifyDataSetChanged();
            }
        } else {
            // Normal mode, known city: only on-screen children whose item tag equals the found
            // item are rewritten in place, and rows scrolled off screen are not touched here.
            if (found != null) {
                int childCount = page.mList.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = page.mList.getChildAt(i);
                    if (childAt.getTag() == null || !(childAt.getTag() instanceof OfflineMapItem)) {
                        continue;
                    }
                    OfflineMapItem item = (OfflineMapItem) childAt.getTag();
                    if (found.equals(item)) {
                        // Progress is stored in version, the field getView passes to setProgress,
                        // so a later rebind shows the same value.
                        item.version = info.progress;
                        item.state = info.state;
                        TextView tv = (TextView) childAt.findViewById(R.id.name);
                        tv.setText(item.name);
                        TextView status = (TextView) childAt.findViewById(R.id.download_state);
                        status.setText(Utils.getDownloadStatusText(page.mContext, item));
                        childAt.findViewById(R.id.offline_map_delete).setTag(item);
                        boolean downloadFinished = (DownloadState.SUCCESS == item.state || DownloadState.NEW_VERSION == item.state);
                        View download_finish_icon = childAt.findViewById(R.id.download_finish_icon);
                        download_finish_icon.setVisibility(downloadFinished ? View.VISIBLE : View.GONE);
                        DownloadControlView downloadView = (DownloadControlView)childAt.findViewById(R.id.progress_icon);
                        downloadView.setState(info.state);
                        downloadView.setProgress(info.progress);
                        downloadView.setTag(item);
                        if (page.mIsEditMode) {
                            downloadView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Normal mode, city not yet listed: it is looked up in the controller's cache of
                // downloaded and downloading cities and appended as a new row if found there.
                List<OfflineMapItem> downloadCityList = OfflineMapController.getInstance().getDownloadAndDownloadingCitiesFromCache();
                if (downloadCityList != null) {
                    for (OfflineMapItem item : downloadCityList) {
                        if (item.name.equals(info.cityId)) {
                            found = item;
                            break;
                        }
                    }
                }
                if (found != null && !page.mIsEditMode) {
                    items.add(found);
                    notifyDataSetChanged();
                }
            }
        }
        // This runs on every path, including events that were ignored, and uses the current
        // backing list.
        page.updateEditButtonVisibility(items);
        // 编辑状态下若只剩一项时退出编辑模式
        if (getCount() == 1 && page.mIsEditMode) {
            exitEditMode();
        }
    }

    @Override
    public void onDownloadRemoved(DownloadTask info) {
        // Removals take the same path as changes.
        page.mHandler.post(new DownloadRemovedRunnable(this, info));
    }
}
