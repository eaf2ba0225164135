/*
 * Shows the offline-map settings list: one blank leading entry followed by the cities the
 * controller reports from its cache as downloaded or downloading. An edit button in the header
 * switches to a delete mode that shows only non-preset cities. Loading work is queued as delayed
 * messages on a handler backed by the page's own HandlerThread. `setListData` can be called from
 * any thread and moves the adapter update onto the main thread. The adapter is registered with
 * `OfflineMapController` while a view exists, and `mDataListener` is registered with the data
 * loader only between `onResume` and `onPause`.
 */
package com.mitara.drivingmode.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DataLoadListener;
import com.mitara.drivingmode.DataLoaderManager;
import com.mitara.drivingmode.VoiceSearchProxy;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;
import com.mitara.drivingmode.view.SRImageView;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapPage extends AbsSettingsPage implements View.OnClickListener {
    /**
     * Message codes handled by `mWorkHandler`; `MSG_LOAD_LIST` is coalesced with `removeMessages`
     * before each send.
     */
    private static final int MSG_LOAD_GRAMMAR = 20;
    private static final int MSG_LOAD_LIST = 10;
    /**
     * Static, so it is shared by every instance in the process: the grammar-load message is queued
     * by the first view creation only, not once per page.
     */
    private static boolean sFirstInit = true;

    Handler mHandler = new OfflineMapHandler(this);
    private Handler mWorkHandler;
    Context mContext;
    HeaderView mHeaderView;
    OfflineMapListAdapter mAdapter;
    ListView mList;
    ViewGroup mContainer;
    Button mEditButton;
    /**
     * Flipped only by the edit button; `onUserVisibleChanged` reads it to leave edit mode when the
     * page is hidden.
     */
    boolean mIsEditMode = false;
    private Dialog mDeleteDailog = null;
    VoiceSearchProxy mSRProxy;

    LinearLayout mKeyboard;
    ImageView mSearchKeyboard;
    SRImageView mSRView;
    TextView mSRPrompt;
    RelativeLayout mKeyboardContainer;
    RelativeLayout mDisableSRView;
    /**
     * Only attached to the offline-map data loader between `onResume` and `onPause`.
     */
    DataLoadListener mDataListener = new OfflineMapDataObserver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        HandlerThread handlerThread = new HandlerThread("offline map page work thread");
        // The thread must be started before `getLooper()`, which waits until the thread's looper
        // exists; the looper is quit in `onDestroy`.
        handlerThread.start();
        mWorkHandler = new OfflineMapWorkHandler(this, handlerThread.getLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView, " + Thread.currentThread());
        View view = inflater.inflate(R.layout.page_list, null);
        addEditButton(view);

        mHeaderView = (HeaderView) view.findViewById(R.id.header);
        mHeaderView.setTitle(R.string.offline_map_page_title);
        mHeaderView.setOnBackClickListener(new BackClickListener(this));
        resetHeader();

        // A view built again replaces the adapter; the old one stops listening to the controller.
        OfflineMapController.getInstance().removeListener(mAdapter);
        mAdapter = new OfflineMapListAdapter(this, mContext);
        mList = (ListView) view.findViewById(R.id.list);
        mList.setBackgroundResource(R.color.over_scroll_header);
        mList.setSaveEnabled(false);
        mList.setOnItemClickListener(new CityItemClickListener(this));
        mList.setAdapter(mAdapter);

        // The list's tag keeps the initial cached list; `setListData` then sets the edit button
        // and the adapter from the same data.
        List<OfflineMapItem> data = loadDataFromCache();
        mList.setTag(data);
        setListData(data);

        // Registered only after the adapter has its initial data.
        OfflineMapController.getInstance().addListener(mAdapter);

        // The flag is cleared right after queuing, so the grammar load is sent at most once, 100
        // ms after the first view is built.
        if (sFirstInit) {
            mWorkHandler.sendEmptyMessageDelayed(MSG_LOAD_GRAMMAR, 100);
            sFirstInit = false;
        }
        return view;
    }

    /**
     * Inflating with `attachToRoot` false takes the layout params from the header container before
     * the button is added by hand. The button starts invisible until `updateEditButtonVisibility`
     * finds editable items.
     */
    private void addEditButton(View view) {
        RelativeLayout headerContainer = (RelativeLayout) view.findViewById(R.id.header);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        int styleRes = mIsDayTimeMode ? R.layout.offline_map_edit_button_light : R.layout.offline_map_edit_button_dark;
        mEditButton = (Button) layoutInflater.inflate(styleRes, headerContainer, false);
        mEditButton.setText(R.string.edit);
        mEditButton.setOnClickListener(this);
        mEditButton.setVisibility(View.INVISIBLE);
        headerContainer.addView(mEditButton);
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onUserVisibleChanged(boolean visible) {
        if (visible) {
            // Dropping any pending load first means repeated show events within 300 ms collapse
            // into a single list load.
            mWorkHandler.removeMessages(MSG_LOAD_LIST);
            mWorkHandler.sendEmptyMessageDelayed(MSG_LOAD_LIST, 300);
            if (null != mAdapter) {
                List<OfflineMapItem> data = mAdapter.getData();
                updateEditButtonVisibility(data);
            }
        } else {
            // When the page is hidden, this stops voice search, closes the delete dialog and
            // leaves edit mode.
            if (mSRProxy != null) {
                mSRProxy.stopIfSearching();
            }
            if (mDeleteDailog != null && mDeleteDailog.isShowing()) {
                mDeleteDailog.dismiss();
            }
            if (mIsEditMode && null != mAdapter) {
                mAdapter.exitEditMode();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A true result from this check drops the click entirely.
        if (Utils.checkShortClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.offline_map_delete:
                DrivingModeAgent.trackEvent("A290004");
                // Only a delete button whose tag holds an `OfflineMapItem` triggers a deletion;
                // any other tag is ignored.
                Object object = view.getTag();
                if (object instanceof OfflineMapItem) {
                    OfflineMapItem item = (OfflineMapItem) object;
                    OfflineMapController.getInstance().deleteOfflineMap(item);
                }
                break;
            case R.id.offline_map_edit_button:
                Button button = (Button) view;
                // Leaving edit mode restores the back button, queues an immediate list load
                // carrying `Boolean.TRUE`, and reloads the data loader. Entering edit mode hides
                // back and filters the adapter's data.
                if (mIsEditMode) {
                    button.setText(R.string.edit);
                    mHeaderView.setBtnBackVisibleState(View.VISIBLE);
                    mWorkHandler.removeMessages(MSG_LOAD_LIST);
                    Message message = Message.obtain();
                    message.what = MSG_LOAD_LIST;
                    message.obj = Boolean.TRUE;
                    mWorkHandler.sendMessage(message);
                    DataLoaderManager.getInstance().getOfflineMapDataLoader().reload();
                } else {
                    if (mSRProxy != null) {
                        mSRProxy.stopIfSearching();
                    }
                    mHeaderView.setBtnBackVisibleState(View.INVISIBLE);
                    button.setText(R.string.done);
                    if (null != mAdapter) {
                        List<OfflineMapItem> itemList = null;
                        itemList = removePresetCity(mAdapter.getData());
                        mAdapter.setData(itemList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                log("setSRView enable: " + mIsEditMode);
                // The flag is flipped after the branch, so the log above prints the state from
                // before the click.
                mIsEditMode = !mIsEditMode;
                break;
        }
    }

    /**
     * Keeps an item if its state is anything but `DEFAULT`, or if its name is null. For example, a
     * named `DEFAULT` city is dropped, while a named city in any other state stays.
     */
    private List<OfflineMapItem> removePresetCity(List<OfflineMapItem> datas) {
        List<OfflineMapItem> list = new ArrayList<OfflineMapItem>();
        for (OfflineMapItem item : datas) {
            if (item.state != DownloadState.DEFAULT || item.name == null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The result always has at least one element, the blank item from `loadInitItemList`. That is
     * why `updateEditButtonVisibility` needs a size above 1 before showing the button.
     */
    final List<OfflineMapItem> loadDataFromCache() {
        List<OfflineMapItem> loadData = loadInitItemList();
        List<OfflineMapItem> addData = OfflineMapController.getInstance().getDownloadAndDownloadingCitiesFromCache();
        loadData.addAll(addData);
        return loadData;
    }

    private List<OfflineMapItem> loadInitItemList() {
        List<OfflineMapItem> list = new ArrayList<OfflineMapItem>();
        OfflineMapItem singleItem = new OfflineMapItem();
        list.add(singleItem);
        return list;
    }

    final void setListData(List<OfflineMapItem> items) {
        // Before `onCreateView` sets `mList` the call does nothing. Off the main thread the update
        // is posted to the list, so the adapter is only touched on the UI thread.
        if (mList != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                updateEditButtonVisibility(items);
                mAdapter.setData(items);
                mAdapter.notifyDataSetChanged();
            } else {
                mList.post(new RefreshTask(this, items));
            }
        }
    }

    final void updateEditButtonVisibility(List<OfflineMapItem> items) {
        // Example: a list holding only the leading blank entry has size 1 and hides the button. A
        // list of size 2 shows it only if some item has a non-`DEFAULT` state.
        if (items != null && items.size() > 1 && isEditable(items)) {
            mEditButton.setVisibility(View.VISIBLE);
        } else {
            mEditButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty list returns false; a null list throws in the for-each, so callers check for null
     * first.
     */
    public boolean isEditable(List<OfflineMapItem> datas) {
        boolean isEditable = false;
        for (OfflineMapItem item : datas) {
            if (item.state != DownloadState.DEFAULT) {
                isEditable = true;
                break;
            }
        }
        return isEditable;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSRProxy != null) {
            mSRProxy.release();
        }
        if (mWorkHandler != null) {
            // `quitSafely` lets messages already due finish, drops later delayed ones, and ends
            // the work thread.
            mWorkHandler.getLooper().quitSafely();
        }
        // Without this the controller would keep calling into the adapter of a destroyed page.
        OfflineMapController.getInstance().removeListener(mAdapter);
        if (mSRView != null) {
            mSRView.releaseBitmaps();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DataLoaderManager.getInstance().getOfflineMapDataLoader().addListener(mDataListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        DataLoaderManager.getInstance().getOfflineMapDataLoader().removeListener(mDataListener);
    }

    @Override
    public void onScrollInStart() {
        super.onScrollInStart();
        // Each scroll-in asks the loader to reload; results arrive through `mDataListener` while
        // the page is resumed.
        DataLoaderManager.getInstance().getOfflineMapDataLoader().reload();
    }
}
