/*
 * Network radio page that inflates its layout and, in portrait, wires the header back button.
 * Clicks do nothing, and visibility changes only pass through to BasePage.
 */
package com.mitara.drivingmode.music;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.view.HeaderView;

/**
 * Extends BasePage directly, so it does not take the music category set by AbsMusicPage.
 */
public class NetworkRadioPlayingPage extends BasePage implements View.OnClickListener {
    private HeaderView mHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_network_radio_playing, null);
        initView(rootView);
        return rootView;
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);

    }

    private void initView(View rootView) {
        // Only the portrait layout has a header. In landscape mHeaderView stays null, and
        // getHeaderView returns null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mHeaderView = (HeaderView) rootView.findViewById(R.id.header);
            mHeaderView.setOnBackClickListener(new NetworkRadioBackListener(this));
            resetHeader();
        }
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
