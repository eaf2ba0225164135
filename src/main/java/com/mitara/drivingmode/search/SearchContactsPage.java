/*
 * Contact search page that keeps the lookup off the calling thread. search queues the query on a
 * worker HandlerThread created in onViewCreated, and ContactSearchHandler calls searchContacts
 * there. The results come back through mHandler as a SearchContactsUpdater, which fills mAdapter
 * and sets the mask views. search depends on onViewCreated having already set mWorkHandler.
 */
package com.mitara.drivingmode.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.ContactsHelper;

import java.util.ArrayList;

public class SearchContactsPage extends SearchPage {
    private static final int MSG_SEARCH_CONTACTS = 1;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the page; SearchContactsUpdater runs there.
     */
    private Handler mHandler = new Handler();
    private Handler mWorkHandler;

    /* package */ ContactsSearchAdapter mAdapter;

    public SearchContactsPage() {
        mCategory = 3;
    }

    @Override
    public boolean isCategoryFixed() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final HandlerThread thread = new HandlerThread("searchContacts");
        thread.start();
        mWorkHandler = new ContactSearchHandler(this, thread.getLooper());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the worker thread; onViewCreated starts a new one with the next view.
        mWorkHandler.getLooper().quit();
    }

    // Work in background
    @Override
    protected void search(String query) {
        // Dropping queued searches leaves only the latest query pending; a search already running
        // on the worker still finishes and posts its result.
        mWorkHandler.removeMessages(MSG_SEARCH_CONTACTS);
        final Message msg = new Message();
        msg.what = MSG_SEARCH_CONTACTS;
        msg.obj = query;
        mWorkHandler.sendMessage(msg);
    }

    /*package */final void searchContacts(String query) {
        final ArrayList results;
        // An empty query skips the lookup and posts null results, which SearchContactsUpdater
        // turns into a cleared list and the initial view.
        if (TextUtils.isEmpty(query)) {
            results = null;
        } else {
            results = ContactsHelper.findContactByName(query);
        }
        // Update UI in handler
        mHandler.post(new SearchContactsUpdater(this, results, query));
    }

    @Override
    protected ListAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new ContactsSearchAdapter(this, mContext, null);
        }
        return mAdapter;
    }

    @Override
    protected void performItemClick(AdapterView parent, View view, int position, long id) {
        DrivingModeAgent.trackClickSearchResult("0", "0");
        // Each row holds one number, so a tap dials the number that row stands for, even when the
        // view hides it for a single-number contact.
        String number = mAdapter.getContact(position).mNumber;
        if (!TextUtils.isEmpty(number)) {
            DrivingModeController.getInstance().dial(number);
        }
    }

    @Override
    protected int getHintText() {
        return R.string.search;
    }

    @Override
    protected int getEmptyViewDes() {
        return R.string.search_contacts_result_empty;
    }

    @Override
    protected int getSearchInitIconResourceId(boolean isDayTimeMode) {
        return isDayTimeMode ? R.drawable.search_ic_contact_light : R.drawable.search_ic_contact_dark;
    }

    @Override
    protected int getSearchInitTextResourceId() {
        return R.string.search_contacts_hint;
    }
}
