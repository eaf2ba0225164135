/*
 * ListView adapter for a flat list of OfflineMapItem rows. Each row is inflated from
 * item_offline_map and shows the name, a status text, a finished icon and a DownloadControlView
 * with the item's state and progress. setData replaces the whole list and refreshes the view.
 * removeItem drops one row without notifying, so the caller must call notifyDataSetChanged
 * afterwards. All rows share a single view type and alternate between two background selectors.
 */
package com.mitara.drivingmode.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.DownloadControlView;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapAdapter extends BaseAdapter {
    /**
     * setData copies elements into this list rather than keeping the caller's list, so later
     * changes to the passed list do not show here.
     */
    private List<OfflineMapItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    public OfflineMapAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public void setData(List<OfflineMapItem> data) {
        this.items.clear();
        // A null argument just empties the list and still refreshes.
        if (data != null) {
            this.items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void removeItem(OfflineMapItem info) {
       if (items != null) {
           this.items.remove(info);
       }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public OfflineMapItem getItemAt(int ix) {
        // An out-of-range index yields null instead of throwing. getView dereferences the result,
        // so it relies on the ListView asking only for positions below getCount.
        return ix >= 0 && ix < items.size() ? items.get(ix) : null;
    }

    @Override
    public Object getItem(int ix) {
        return getItemAt(ix);
    }

    @Override
    public long getItemId(int ix) {
        // The position doubles as the id, so ids shift whenever setData or removeItem changes the
        // list.
        return ix;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every widget below is reset so nothing carries over from
        // the row's previous item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_offline_map, parent, false);
        }
        OfflineMapItem item = getItemAt(position);
        TextView tv = (TextView)convertView.findViewById(R.id.name);
        tv.setText(item.name);
        TextView downloadStatus = (TextView) convertView.findViewById(R.id.download_state);
        downloadStatus.setText(Utils.getDownloadStatusText(context, item));

        // SUCCESS and NEW_VERSION both count as downloaded, so an item with an update available
        // still shows the finished icon.
        boolean downloadFinished = (DownloadState.SUCCESS == item.state || DownloadState.NEW_VERSION == item.state);
        View download_finish_icon = convertView.findViewById(R.id.download_finish_icon);
        download_finish_icon.setVisibility(downloadFinished ? View.VISIBLE : View.GONE);

        DownloadControlView downloadView = (DownloadControlView) convertView.findViewById(R.id.progress_icon);
        downloadView.setState(item.state);
        // The item's version field is what feeds the progress display.
        downloadView.setProgress(item.version);
        downloadView.setTag(item);

        // setState above sets the download control's visibility for every item; type 2 items
        // then hide it while loading or finished.
        if (item.type == 2) {
            if (item.state == DownloadState.LOADING || item.state == DownloadState.SUCCESS) {
                downloadView.setVisibility(View.GONE);
            } else {
                downloadView.setVisibility(View.VISIBLE);
            }
        }
        setRowBackground(position, convertView);
        convertView.setTag(item);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    private void setRowBackground(int position, View view) {
        // Even positions get selector 1 and odd positions get selector 2: position 0 gets list_1
        // and position 1 gets list_2.
        if (position % 2 == 0) {
            view.setBackgroundResource(R.drawable.selector_navi_list_1);
        } else {
            view.setBackgroundResource(R.drawable.selector_navi_list_2);
        }
    }
}
