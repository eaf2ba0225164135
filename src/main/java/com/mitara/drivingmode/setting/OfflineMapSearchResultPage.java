/*
 * Shows a list of offline-map search results held in this page's own item list. `setData` fills
 * that list, and the adapter is given the same list when the view is built. While the view exists,
 * a download-state listener is registered with `OfflineMapController`; it is removed in
 * `onDestroy`. `clone` builds a new page carrying the same items and the base-class parameters.
 */
package com.mitara.drivingmode.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapSearchResultPage extends com.mitara.drivingmode.setting.AbsSettingsPage {
    Handler mHandler = new SearchResultHandler(this);

    Context mContext;
    private HeaderView mHeaderView;
    OfflineMapAdapter mAdapter;
    ListView mList;
    /**
     * Owned by the page and refilled in place by `setData`; the reference itself never changes,
     * and it is the list handed to the adapter.
     */
    private List<OfflineMapItem> mItemList = new ArrayList<OfflineMapItem>();

    /**
     * Created with the page and registered with the controller on each `onCreateView`.
     */
    private OfflineMapListener mOfflineMapDownloadStateChangeListener = new CityListPage(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");
        View view = inflater.inflate(R.layout.page_list, null);
        mHeaderView = (HeaderView) view.findViewById(R.id.header);
        mHeaderView.setTitle(R.string.offline_map_search_result_title);
        mHeaderView.setOnBackClickListener(new SearchResultBackClickListener(this));
        resetHeader();

        mAdapter = new OfflineMapAdapter(mContext);
        // The adapter receives whatever `setData` put into the list before the view was built.
        mAdapter.setData(mItemList);
        mList = (ListView) view.findViewById(R.id.list);
        mList.setBackgroundResource(R.color.over_scroll_header);
        mList.setSaveEnabled(false);
        mList.setOnItemClickListener(new SearchResultItemClickListener(this));
        mList.setAdapter(mAdapter);
        OfflineMapController.getInstance().addListener(mOfflineMapDownloadStateChangeListener);
        return view;
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    /**
     * Copies the elements rather than keeping the caller's list. A null argument makes `addAll`
     * throw after the list has already been cleared.
     */
    public void setData(List<OfflineMapItem> data) {
        mItemList.clear();
        mItemList.addAll(data);
    }

    /**
     * Builds a new page instead of using `Object.clone`. It copies the result items into the new
     * page's own list and passes it to `copyParams` for the base-class state.
     */
    @Override
    public OfflineMapSearchResultPage clone() {
        log("clone");
        OfflineMapSearchResultPage c = new OfflineMapSearchResultPage();
        c.setData(mItemList);
        super.copyParams(c);
        return c;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OfflineMapController.getInstance().removeListener(mOfflineMapDownloadStateChangeListener);
    }

}
