/*
 * Keeps its own list of SettingItems and turns each position into an item_setting row, reusing
 * recycled views. The click listeners map positions back to items through getItemAt.
 */
package com.mitara.drivingmode.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.drivingmode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the settings lists. Each row shows a SettingItem's icon, title and value, and an
 * arrow unless the item hides it.
 */
class SettingAdapter extends BaseAdapter {
    /**
     * The adapter's own list. The constructor and setData copy the caller's entries into it, so
     * later changes to the caller's list show only after setData.
     */
    private List<SettingItem> items = new ArrayList<SettingItem>();
    private LayoutInflater inflater;

    SettingAdapter(Context context, List<SettingItem> data) {
        inflater = LayoutInflater.from(context);
        if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * Replaces the rows and refreshes the list.
     */
    public void setData(List data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * An out-of-range index gives null.
     */
    public SettingItem getItemAt(int ix) {
        // With three items, both -1 and 3 give null.
        return ix >= 0 && ix < items.size() ? items.get(ix) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int ix) {
        return getItemAt(ix);
    }

    @Override
    public long getItemId(int ix) {
        // The id is just the position, so ids are not stable across setData.
        return ix;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no recycled view. A recycled row gets every
        // field overwritten below, so nothing from its old item remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting, parent, false);
        }
        // The list only asks for positions below getCount, so the item is expected to be present
        // here.
        SettingItem item = getItemAt(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        icon.setImageResource(item.iconRes);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(item.title);
        TextView summary = (TextView) convertView.findViewById(R.id.summary);
        summary.setText(item.summary);
        View arrow = convertView.findViewById(R.id.arrow);
        // GONE rather than INVISIBLE, so a row without an arrow gives that space back to the other
        // views.
        arrow.setVisibility(item.showArrow ? View.VISIBLE : View.GONE);
        // Rows alternate from position 0, like the offline map lists.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.selector_navi_list_1);
        } else {
            convertView.setBackgroundResource(R.drawable.selector_navi_list_2);
        }
        return convertView;
    }
}
