/*
 * List adapter for destination search results. It shows each DestItem as a one-line row with a
 * navigation icon, the city text and, when there is one, a distance label. A null route list reads
 * as empty, and SearchResultUpdater replaces the list through setRoutes after each search.
 */
package com.mitara.drivingmode.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.navi.DestItem;
import com.mitara.drivingmode.navi.NaviHelper;
import com.mitara.drivingmode.util.Dimens;
import com.mitara.drivingmode.util.Utils;

import java.util.List;

class SearchNaviAdapter extends BaseAdapter {
    final SearchNaviPage page;

    private LayoutInflater inflater;
    private Context context;
    private List routes;


    public SearchNaviAdapter(SearchNaviPage searchNaviPage, Context c, List list) {
        this.page = searchNaviPage;
        context = c;
        inflater = LayoutInflater.from(context);
        // An empty list is not stored, which leaves routes null so that getCount reports 0.
        if (list != null && list.size() > 0) {
            this.routes = list;
        }
    }

    /**
     * Accepts null, which empties the list view.
     */
    public void setRoutes(List list) {
        this.routes = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return routes == null ? 0 : routes.size();
    }

    @Override
    public Object getItem(int position) {
        return getRouteItem(position);
    }

    public DestItem getRouteItem(int position) {
        // Calls routes.size() directly, so it relies on routes being non-null whenever a position
        // is requested.
        if (position >= 0 && position < routes.size()) {
            return (DestItem) routes.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DestItem destItem = getRouteItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_1_line, null);
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        iconView.setImageResource(R.drawable.nav_list_icon);
        TextView cityView = (TextView) convertView.findViewById(R.id.name);
        cityView.setTextColor(context.getResources().getColor(R.color.list_item_text));
        Utils.setTextIfPresent(convertView, cityView, destItem.city);
        cityView.setPadding(0, 0, Dimens.paddingLarge, 0);
        convertView.findViewById(R.id.favorite).setVisibility(View.GONE);
        TextView distanceView = (TextView) convertView.findViewById(R.id.distance_des);
        if (distanceView != null) {
            String distance = NaviHelper.getDistanceText(destItem);
            // An empty distance string hides the label, so a recycled row doesn't keep showing an
            // old distance.
            distanceView.setVisibility(TextUtils.isEmpty(distance) ? View.GONE : View.VISIBLE);
            distanceView.setText(distance);
        }

        // The page picks the row background from the position.
        page.setBackground(position, convertView);

        return convertView;
    }
}
