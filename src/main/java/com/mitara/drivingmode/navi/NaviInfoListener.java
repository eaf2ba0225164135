/*
 * Connects navigation callbacks to one card holder: each info update is logged and handed to the
 * card to refresh that holder's views. The holder's container is hidden when navigation starts and
 * shown again when emulated navigation ends or the destination is reached, and arrival is also
 * recorded as an analytics event.
 */
package com.mitara.drivingmode.navi;

import android.view.View;

import com.amap.api.navi.model.NaviInfo;
import com.mitara.drivingmode.analytics.DrivingModeAgent;

class NaviInfoListener extends NaviListenerLogger {

    final NaviCard card;
    final CardViewHolder holder;

    NaviInfoListener(NaviCard card, CardViewHolder holder) {
        this.card = card;
        this.holder = holder;
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
        // info must be non-null, since it is read for logging before the card sees it.
        NaviCard.log("onNaviInfoUpdate, retain time: " + info.getPathRetainTime() 
                + ", retain dist: " + info.getPathRetainDistance() 
                + ", limit speed: " + info.getLimitSpeed());
        card.updateFromInfo(holder, info);
        int dist = info.getPathRetainDistance();
        int time = info.getPathRetainTime();
    }
    
    @Override
    public void onEndEmulatorNavi(){
        NaviCard.log("onEndEmulatorNavi");
        holder.container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onArriveDestination() {
        NaviCard.log("onArriveDestination");
        holder.container.setVisibility(View.VISIBLE);
        DrivingModeAgent.trackEvent("A290025");
    }

    @Override
    public void onStartNavi(int i) {
        holder.container.setVisibility(View.GONE);
    }
}
