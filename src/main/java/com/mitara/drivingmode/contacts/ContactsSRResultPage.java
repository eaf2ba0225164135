/*
 * Shows voice-search results in a list under a header titled with the search-result string; the
 * back button is handled by ContinueBackClickListener. The result list comes in through the
 * constructor and is given to a SearchResultAdapter when the view is built.
 */
package com.mitara.drivingmode.contacts;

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

import java.util.ArrayList;

public class ContactsSRResultPage extends AbsPhonePage{

    private static final String TAG = "ContactsSRResultPage";
    private ArrayList mResultList;
    private ListView mList;
    SearchResultAdapter mAdapter;
    private HeaderView mHeaderView;
    private Context mContext;

    /**
     * Without arguments, mResultList stays null and reaches the adapter as null.
     */
    public ContactsSRResultPage(){

    }

    @SuppressLint("ValidFragment")
    public ContactsSRResultPage(ArrayList arrayList){
        mResultList = arrayList;
    }

    @Override
    public ContactsSRResultPage clone(){
        ContactsSRResultPage page = (ContactsSRResultPage)super.clone();
        page.mResultList = mResultList;
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.page_list, null);
        mHeaderView = ((HeaderView)root.findViewById(R.id.header));
        // Unlike ContactsPage, this page keeps its header in every orientation.
        mHeaderView.setTitle(R.string.search_result);
        mHeaderView.setOnBackClickListener(new ContinueBackClickListener(this));
        resetHeader();
        mAdapter = new SearchResultAdapter(this, mContext, mResultList);

        mList = ((ListView)root.findViewById(R.id.list));
        mList.setBackgroundResource(R.color.over_scroll_header_blue);
        // With saving disabled, the list does not save or restore its own view state, such as
        // scroll position, when it is re-created.
        mList.setSaveEnabled(false);
        mList.setOnScrollListener(new ScrollListener(this));
        mList.setOnItemClickListener(new SearchResultItemClickListener(this));
        mList.setAdapter(mAdapter);
        return root;
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }
}
