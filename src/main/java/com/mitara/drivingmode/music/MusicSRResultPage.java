/*
 * Shows parsed music recognition results as a list. The result array comes in through the
 * constructor, is shared with any clone, and is handed to a SearchResultAdapter when the view is
 * built. The list also gets a scroll listener and an item click listener that both receive this
 * page.
 */
package com.mitara.drivingmode.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.ScrollListener;
import com.mitara.drivingmode.view.HeaderView;

public class MusicSRResultPage extends AbsMusicPage {
    private static final String TAG = "MusicSRResultPage";

    private ListView mList;
    SearchResultAdapter mAdapter;

    private MusicResultSet[] mAudioSetArray;
    private Context mContext;
    private HeaderView mHeaderView;
    /**
     * Leaves mAudioSetArray null, so the adapter built later receives null.
     */
    public MusicSRResultPage() {

    }

    @SuppressLint("ValidFragment")
    public MusicSRResultPage(MusicResultSet[] parsedSR) {
        this.mAudioSetArray = parsedSR;
    }

    /**
     * The copy shares the same result array, then copyParams(page) is applied to it.
     */
    @Override
    public MusicSRResultPage clone() {
        log("clone");
        MusicSRResultPage page = new MusicSRResultPage(mAudioSetArray);
        copyParams(page);
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter, which is built later in onCreateView.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_list, null);

        mHeaderView = (HeaderView)rootView.findViewById(R.id.header);
        // The page_list layout is expected to contain a header, which is used here without a null
        // check.
        mHeaderView.setTitle(R.string.search_result);
        mHeaderView.setOnBackClickListener(new SearchResultBackListener(this));
        resetHeader();

        mAdapter = new SearchResultAdapter(this, mContext, mAudioSetArray);
        mList = (ListView)rootView.findViewById(R.id.list);
        mList.setBackgroundResource(R.color.over_scroll_header_red);
        // Turns off saving of the list's own view state, so the list does not restore its own
        // scroll position from saved state.
        mList.setSaveEnabled(false);
        mList.setOnScrollListener(new ScrollListener(this));
        // The scroll and item click listeners both get this page, and the adapter is set last.
        mList.setOnItemClickListener(new SearchResultItemListener(this));
        mList.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }
}
