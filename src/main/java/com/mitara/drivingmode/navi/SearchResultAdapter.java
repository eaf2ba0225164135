/*
 * Binds a list of DestItem search results to one-line rows for the search result page. Each row
 * shows the place name with a navigation icon and a fixed text color, hides the favorite marker,
 * shows a distance text only when one is available, and alternates two background selectors by row
 * position.
 */
package com.mitara.drivingmode.navi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.util.Dimens;
import com.mitara.drivingmode.util.Utils;

import java.util.List;

class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List items;

    final NaviSRResultPage page;

    public SearchResultAdapter(NaviSRResultPage page, Context context, List list) {
        this.page = page;
        inflater = LayoutInflater.from(context);
        // The list is kept as given, not copied, so later changes to it show up in the adapter.
        if (list != null && list.size() > 0) {
            items = list;
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Positions outside the list return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DestItem item = (DestItem) getItem(position);
        if (convertView == null) {
            // A recycled row is reused as is, so every field below is set again to clear values
            // left from its previous item.
            convertView = inflater.inflate(R.layout.item_1_line, null);
        }
        ((ImageView)convertView.findViewById(R.id.icon)).setImageResource(R.drawable.nav_list_icon);
        TextView tv = (TextView)convertView.findViewById(R.id.name);
        tv.setTextColor(page.mContext.getResources().getColor(R.color.list_item_text));
        Utils.setTextIfPresent(convertView, tv, item.city);
        ((TextView)convertView.findViewById(R.id.name)).setPadding(0, 0, Dimens.paddingLarge, 0);
        convertView.findViewById(R.id.favorite).setVisibility(View.GONE);
        TextView distanceTV = (TextView)convertView.findViewById(R.id.distance_des);
        // The distance field is optional in the row layout, so it is filled only when the layout
        // has it.
        if (distanceTV != null) {
            String distance = NaviHelper.getDistanceText(item);
            // An empty or null distance hides the field with GONE, so the row keeps no space for
            // it.
            distanceTV.setVisibility(TextUtils.isEmpty(distance) ? View.GONE : View.VISIBLE);
            distanceTV.setText(distance);
        }
        applyStripeBackground(position, convertView);
        return convertView;
    }

    private void applyStripeBackground(int position, View itemView) {
        // Even positions get the first selector and odd positions the second, e.g. rows 0, 1 and 2
        // get selectors 1, 2 and 1.
        int mode = position % 2;
        int bgResId;
        if (mode == 0) {
            bgResId = R.drawable.selector_navi_list_1;
        } else {
            bgResId = R.drawable.selector_navi_list_2;
        }
        itemView.setBackgroundResource(bgResId);
    }
}
