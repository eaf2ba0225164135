/*
 * Lists destination search results in a ListView through SearchResultAdapter, and gives
 * SRResultHandler its own worker thread for this page. Each onCreateView starts a fresh thread and
 * ends the previous one; onDestroy ends the last one. The result list and the picker mode and type
 * are passed on by clone, since only the list-taking constructor sets mDestList.
 */
package com.mitara.drivingmode.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.ScrollListener;
import com.mitara.drivingmode.dialog.LoadingDialog;
import com.mitara.drivingmode.view.HeaderView;

import java.util.List;

public class NaviSRResultPage extends AbsNaviPage {
    private static final String TAG = "NaviSRResultPage";
    SearchResultAdapter mAdapter;
    Context mContext;
    Handler mWorkHandler;
    boolean mIsPicker = false;
    private static final int CALC_ROUTE = 50;
    private static final int SAVE_DESTINATION = 30;
    private HeaderView mHeaderView;
    private ListView mList;
    private List mDestList;
    int mPickerType;
    LoadingDialog mProgressDialog;

    /**
     * Leaves mDestList null; the framework uses this no-argument constructor when it re-creates
     * the page.
     */
    public NaviSRResultPage() {
    }

    /**
     * The lint check is suppressed because this constructor takes a list. A page re-created by the
     * framework goes through the no-argument one and has no list.
     */
    @SuppressLint("ValidFragment")
    public NaviSRResultPage(List list) {
        mDestList = list;
    }

    @Override
    public NaviSRResultPage clone() {
        log("clone");
        // The clone shares the same list object rather than a copy, and carries over the picker
        // flag and type set through the setters.
        NaviSRResultPage comp = new NaviSRResultPage(mDestList);
        copyParams(comp);
        comp.mIsPicker = mIsPicker;
        comp.mPickerType = mPickerType;
        return comp;
    }

    public void setIsPicker(boolean isPicker) {
        mIsPicker = isPicker;
    }

    public void setPickerType(int type) {
        mPickerType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here so the adapter built in onCreateView gets the activity as its context.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prepare handlers; the thread of an earlier view ends once its queued work is done
        if (mWorkHandler != null) {
            mWorkHandler.getLooper().quitSafely();
        }
        HandlerThread workThread = new HandlerThread("PoiListPage, WorkHandler");
        workThread.start();
        mWorkHandler = new SRResultHandler(this, workThread.getLooper());
        View root = inflater.inflate(R.layout.page_list, null);
        mHeaderView = (HeaderView) root.findViewById(R.id.header);
        mHeaderView.setTitle(R.string.search_result);
        mHeaderView.setOnBackClickListener(new SRResultBackListener(this));
        resetHeader();
        mAdapter = new SearchResultAdapter(this, mContext, mDestList);

        mList = (ListView) root.findViewById(R.id.list);
        mList.setBackgroundResource(R.color.over_scroll_header);
        // The list does not save or restore its own view state, such as scroll position, when the
        // page is re-created.
        mList.setSaveEnabled(false);
        mList.setOnScrollListener(new ScrollListener(this));
        mList.setOnItemClickListener(new SRResultItemClickListener(this));
        mList.setAdapter(mAdapter);
        return root;
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWorkHandler != null) {
            // Unlike quitSafely in onCreateView, quit drops any messages still queued, so pending
            // work is discarded when the page is destroyed.
            mWorkHandler.getLooper().quit();
        }
    }

    @Override
    public void onUserVisibleChanged(boolean visible) {
        // Any open loading dialog is dismissed when the page is hidden, so it does not stay over
        // whatever page is shown next.
        if (!visible) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        }
    }
}
