/*
 * Phone home page. It builds its rows from the contacts loader's cached data, hides favorites past
 * the first few behind an EXPAND row, puts a voice-search row first and marks same-name rows that
 * have different numbers. A ContactsHandler on the page's own thread receives LOAD_LIST,
 * LOAD_GRAMMAR and START_EXPAND_ANIMATION. onResume and onPause add and remove the loader listener
 * as a pair. doExpand, then startExpandAnimation, reveals the hidden favorites.
 */
package com.mitara.drivingmode.contacts;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DataLoadListener;
import com.mitara.drivingmode.DataLoaderManager;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ScrollListener;
import com.mitara.drivingmode.view.HeaderView;
import com.mitara.drivingmode.view.SRImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话界面
 */
public class ContactsPage extends AbsPhonePage {

    private static final String TAG = "ContactsPage";
    Context mContext;
    ListView mList;
    ContactsAdapter mAdapter;

    /**
     * Handler on the page's query thread. It is null after onDestroy, which onResume checks before
     * posting.
     */
    Handler mWorkHandler;
    HeaderView mHeaderView;
    SRImageView mSRView;
    TextView mVoiceSearchTv;
    View mSearchByTextView;
    ContactsSRResultProxy mSRProxy;
    /**
     * Favorites hidden behind the EXPAND row. appendFavoritesAndCallLogs replaces this list, and
     * doExpand hands it to the adapter.
     */
    ArrayList mHiddenItemList = new ArrayList();
    private DataLoadListener mDataListener = new ContactsLoadListener(this);

    private static final int LOAD_LIST = 10;
    private static final int LOAD_GRAMMAR = 20;
    private static final int START_EXPAND_ANIMATION = 40;

    public ContactsPage(){
        mIsLandRootPage = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        HandlerThread ht = new HandlerThread("phone page query thread");
        ht.start();
        mWorkHandler = new ContactsHandler(this, ht.getLooper());
        mWorkHandler.removeMessages(LOAD_GRAMMAR);
        mWorkHandler.sendEmptyMessage(LOAD_GRAMMAR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");

        View root = inflater.inflate(R.layout.page_list, null);
        mHeaderView = (HeaderView)root.findViewById(R.id.header);
        // In landscape the header is hidden and the field is set to null, so getHeaderView returns
        // null and the header setup below is skipped.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mHeaderView.setVisibility(View.GONE);
            mHeaderView = null;
        }
        if(mHeaderView != null){
            mHeaderView.setTitle(R.string.contacts);
            mHeaderView.setOnBackClickListener(new ContactsBackClickListener(this));
            resetHeader();
        }
        mAdapter = new ContactsAdapter(this, mContext);
        // The first list is built synchronously from the loader's cache, without waiting for a
        // LOAD_LIST round trip.
        ArrayList arrayList = loadList();
        mAdapter.setData(arrayList);
        mList = (ListView)root.findViewById(R.id.list);
        mList.setOnScrollListener(new ScrollListener(this));
        mList.setOnItemClickListener(new ContactsItemClickListener(this));
        mList.setAdapter(mAdapter);
        // With one row or fewer, for example only the VOICE_ONLY row of an empty cache,
        // over-scroll is turned off.
        mList.setOverScrollMode(mAdapter.getCount() <= 1 ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        return root;
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    final void doExpand() {
        log("handleExpand");
        DrivingModeController.getInstance().lockAction(true);
        mAdapter.insertHiddenItems(mHiddenItemList);
        // The animation starts 200 ms after insertion, so the new rows can be laid out as list
        // children before ExpandAnimation collects them in its constructor.
        mWorkHandler.sendEmptyMessageDelayed(START_EXPAND_ANIMATION,200);
    }

    final void startExpandAnimation(){
        log("startExpandAnimation");
        // Revealed rows grow from 0 to 360 pixels over 200 ms while the EXPAND row shrinks by the
        // same amount.
        ExpandAnimation ani = new ExpandAnimation(mList, 0, 360);
        ani.setDuration(200);
        ani.setInterpolator(new DecelerateInterpolator());
        ani.setAnimationListener(new ContactsExpandAnimationListener(this));
        mList.startAnimation(ani);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mWorkHandler != null) {
            // Rebuilds the list on the work thread each time the page resumes; this is skipped
            // once onDestroy has cleared the handler.
            mWorkHandler.sendEmptyMessage(LOAD_LIST);
        }
        DataLoaderManager.getInstance().getContactsDataLoader().addListener(mDataListener);

    }

    @Override
    public void onPause() {
        super.onPause();
        DataLoaderManager.getInstance().getContactsDataLoader().removeListener(mDataListener);
    }

    @Override
    public void onUserVisibleChanged (boolean visible){
        super.onUserVisibleChanged(visible);
        if(!visible && mSRProxy!=null){
            mSRProxy.stopIfSearching();
        }
    }

    /**
     * Synchronized, so concurrent callers build their lists one at a time. The order matters: the
     * voice row is added after favorites and call logs because it picks VOICE or VOICE_ONLY by
     * whether any rows exist, and duplicate marking runs last, over the finished list.
     */
    final synchronized ArrayList loadList(){
        log("loadList");
        ArrayList arrayList = new ArrayList();
        appendFavoritesAndCallLogs(arrayList);
        this.appendVoiceButtonItem(arrayList);
        showNumberInfo(arrayList);
        return arrayList;
    }

    /**
     * Example: three rows give VOICE followed by those three rows; no rows give a single
     * VOICE_ONLY row.
     */
    private void appendVoiceButtonItem(List list){
        log("appendVoiceButtonItem");
        if(list.size()>0){
            ContactItem item = new ContactItem(ItemType.VOICE, "", null);
            list.add(0, item);
        }else{
            ContactItem item = new ContactItem(ItemType.VOICE_ONLY, "", null);
            list.add(item);
        }
    }

    /**
     * Copies the cached rows into list and keeps at most four leading favorites visible. The first
     * three are shown. The fourth is shown when the row after it is not a favorite; otherwise it
     * and every later favorite get shownInList false and go to the hidden list. At the first
     * non-favorite row, an EXPAND row is added if anything was hidden. Example: six favorites and
     * two call logs give F1 F2 F3 EXPAND C1 C2, with F4 to F6 hidden. Four favorites and one call
     * log give F1 to F4 then C1.
     */
    private void appendFavoritesAndCallLogs(List list){
        ArrayList hiddenItemList = new ArrayList();
        ContactsDataLoader loader = DataLoaderManager.getInstance().getContactsDataLoader();
        List cachedList = loader.getCachedData();
        int topFavoriteCount = 4;
        int hiddenPos = 0;
        int count = cachedList.size();

        // When the cache size equals the favorites count, the rows are copied unchanged with
        // nothing hidden, and mHiddenItemList keeps its previous value.
        if(count != loader.getFavoriteListSize()) {
            while( hiddenPos < count ){
                ContactItem item = (ContactItem) cachedList.get(hiddenPos);
                if(ItemType.FAVORITE == item.itemType) {
                    if(topFavoriteCount > 1){
                        list.add(item);
                    } else if (topFavoriteCount == 1) {
                        if( (hiddenPos + 1) < count){
                            ContactItem nextItem = (ContactItem) cachedList.get(hiddenPos + 1);
                            if(ItemType.FAVORITE == nextItem.itemType){
                                item.shownInList = false;
                                hiddenItemList.add(item);
                            }
                            else{
                                list.add(item);
                            }
                        }
                    } else{
                        item.shownInList = false;
                        hiddenItemList.add(item);
                    }
                    hiddenPos++;
                    topFavoriteCount--;
                }else {
                    if(hiddenItemList.size() > 0) {
                        list.add(new ContactItem(ItemType.EXPAND, null, null));
                    }
                    break;
                }
            }
            if(hiddenPos < count){
                // Every row from the first non-favorite on, including favorites further down, is
                // appended in cached order.
                list.addAll(cachedList.subList(hiddenPos, count));
            }
            mHiddenItemList = hiddenItemList;
        } else {
            list.addAll(cachedList);
        }
    }

    /**
     * Pairwise pass over FAVORITE and CALLLOG rows with a non-empty name. When two rows share a
     * name but differ in number, both are marked, so a name saved with two numbers can be told
     * apart. Rows whose numbers match are left unmarked.
     */
    final void showNumberInfo(List list){
        if(list != null) {
            int count = list.size();
            if(count != 0){
                for(int i = 0; i < count; i++) {
                    ContactItem item = (ContactItem) list.get(i);
                    // Empty names exclude the VOICE rows (name "") and rows with a null name such
                    // as EXPAND.
                    if(!TextUtils.isEmpty(item.name)){
                        if(ItemType.FAVORITE == item.itemType || ItemType.CALLLOG == item.itemType){
                            for(int j = i + 1; j < count; j++) {
                                ContactItem otherItem = (ContactItem) list.get(j);
                                if(!TextUtils.isEmpty(otherItem.name)) {
                                    if(ItemType.FAVORITE == otherItem.itemType || ItemType.CALLLOG == otherItem.itemType) {
                                        if(TextUtils.equals(item.name, otherItem.name)){
                                            // Example: Alice 111 and Alice 222 are both marked,
                                            // while two Alice 111 rows are not. This pass only
                                            // sets marks and never clears them.
                                            if(!TextUtils.equals(item.number, otherItem.number)) {
                                                otherItem.duplicateMarked = true;
                                                item.duplicateMarked = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void appendDialpadButtonItem(ArrayList list){
        log("appendDialpadButtonItem");
        list.add(new ContactItem(ItemType.DIALPAD, getString(R.string.dial_by_pad), null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mSRProxy!=null){
            mSRProxy.release();
        }

        // Quitting the looper ends the query thread, and setting the handler to null makes a later
        // onResume skip LOAD_LIST.
        if(mWorkHandler!=null){
            mWorkHandler.getLooper().quit();
            mWorkHandler = null;
        }

        if(mSRView!=null){
            mSRView.releaseBitmaps();
        }
    }

}
