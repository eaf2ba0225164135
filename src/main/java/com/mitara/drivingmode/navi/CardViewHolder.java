/*
 * Holds the views of one card layout, together with the card it belongs to and the navigation
 * listener registered for that layout.
 */
package com.mitara.drivingmode.navi;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CardViewHolder {
    public NaviListenerLogger item;
    public RelativeLayout root;
    RelativeLayout container;
    public TextView title, distance, subtitle;
    public ImageView actionIcon, icon;

    final NaviCard card;

    CardViewHolder(NaviCard card) {
        this.card = card;
    }
}
