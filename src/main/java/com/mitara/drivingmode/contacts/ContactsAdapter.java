/*
 * Feeds the contacts list view from a flat list of ContactItem rows, picking each row's layout
 * from its itemType and binding voice-search widgets back into the shared ContactsPage fields.
 * setData replaces the rows, insertHiddenItems splices extra rows in at index 4, and
 * removeExpandItem drops the expand row; each of these calls notifyDataSetChanged so the list
 * rebinds. When the list holds at most one row, the adapter shows only a voice header sized to the
 * screen. Larger lists alternate row backgrounds and reuse one two-line layout for both favorites
 * and call logs.
 */
package com.mitara.drivingmode.contacts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.util.Dimens;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.CheckableImageView;
import com.mitara.drivingmode.view.SRImageView;
import com.mitara.drivingmode.voice.RecognizeMode;

import java.util.ArrayList;
import java.util.List;

class ContactsAdapter extends BaseAdapter {

    /**
     * Owning page; the adapter reads its list view, context and header and writes its voice-search
     * fields.
     */
    final ContactsPage page;
    private LayoutInflater inflater;
    /**
     * Raw list of ContactItem rows; every read casts its entries to ContactItem.
     */
    private ArrayList items = new ArrayList();

    public ContactsAdapter(ContactsPage page, Context context) {
        super();
        this.page = page;
        inflater = LayoutInflater.from(context);
    }

    public void insertHiddenItems(ArrayList list) {
        page.log("insertHidenFavorItem, size: " + list.size());
        // Inserts at index 4, so items must already hold at least four rows or addAll throws
        // IndexOutOfBoundsException.
        items.addAll(4, list);
        page.showNumberInfo(items);
        notifyDataSetChanged();
    }

    public void removeExpandItem() {
        // Scans from the end and removes only the last EXPAND row found; the loop stops before
        // index 0.
        for (int i = items.size() - 1; i > 0; i--) {
            ContactItem item = (ContactItem) items.get(i);
            if (ItemType.EXPAND == item.itemType) {
                items.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List list) {
        page.log("setData, " + (list == null ? "null" : list.size()));
        if (page.mList != null) {
            // One row or fewer disables overscroll; list must be non-null here because size() is
            // read before the copy.
            int overscroll = (list.size() <= 1) ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS;
            page.mList.setOverScrollMode(overscroll);
        }
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not seen.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            object = items.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ContactItem item = (ContactItem) getItem(position);
        // With at most one row, the voice header replaces every row type; otherwise the item's
        // type picks the layout.
        if (getCount() <= 1) {
            view = createVoiceHeader(convertView, parent);
        } else if (item != null) {
            switch (item.itemType) {
            case DIALPAD:
                view = convertView != null ? convertView
                        : inflater.inflate(R.layout.item_function, parent, false);
                ((TextView) view.findViewById(R.id.name)).setText(item.name);
                setItemBackground(position, view);
                break;
            case FAVORITE:
                view = createFavoriteView(position, convertView, item, parent);
                setItemBackground(position, view);
                break;
            case CALLLOG:
                view = createCallLogView(position, convertView, item, parent);
                setItemBackground(position, view);
                break;
            case EXPAND:
                view = createExpandView(position, convertView, parent);
                setItemBackground(position, view);
                break;
            case VOICE_ONLY:
            case VOICE:
                view = createVoiceItemView(convertView, item, parent);
                // The blue overscroll footer is installed once, the first time a voice row is
                // bound.
                if (page.mList.getOverscrollFooter() == null) {
                    page.mList.setOverscrollFooter(new ColorDrawable(page.mContext.getResources()
                            .getColor(R.color.over_scroll_header_blue)));
                }
                break;
            default:
                break;
            }
        }

        // Tags the view with its row so the item can be read back from the view.
        view.setTag(item);
        return view;
    }

    private void setItemBackground(int position, View view) {
        // Row 0 keeps its layout background; from row 1 on, even positions get
        // selector_contact_list_2 and odd ones selector_contact_list_1, so rows 1, 2, 3 get 1, 2,
        // 1.
        if (position > 0) {
            int bgId = (position % 2) == 0 ?
                    R.drawable.selector_contact_list_2 :
                    R.drawable.selector_contact_list_1;
            view.setBackgroundResource(bgId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        // The enum ordinal is the view type, so every ItemType ordinal must stay below the 6 from
        // getViewTypeCount for view recycling to work; position must be in range because getItem
        // returns null otherwise.
        int type = ((ContactItem) object).itemType.ordinal();
        page.log("getItemViewType, " + position + ", " + type);
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    private View createVoiceHeader(View view, ViewGroup parent) {
        // Only a freshly inflated header creates a new ContactsSRResultProxy and rebinds the
        // page's voice fields; a recycled view keeps the ones bound when it was first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.sr_view_container_layout, parent, false);
            page.mSRView = (SRImageView) view.findViewById(R.id.search_microphone);
            page.mSRProxy = new ContactsSRResultProxy(page, RecognizeMode.CONTACTS, page.mSRView);
            page.mSearchByTextView = view.findViewById(R.id.search_by_text);
            page.mSearchByTextView.setVisibility(View.GONE);
            page.mVoiceSearchTv = (TextView) view.findViewById(R.id.voice_prompt);
            page.mSRProxy.setVoiceSearchStateChangeListener(createVoiceListener());
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page.mSRView
                .getLayoutParams();
        // The microphone gets a 50 dp top margin when at most one row exists, and none otherwise.
        params.topMargin = Utils.dpToPx(page.mContext, (getCount() > 1) ? 0.0
                : 50.0);
        page.mSRView.setLayoutParams(params);

        ViewGroup imgViewContainer = (ViewGroup) view.findViewById(R.id.sr_imageview_container);
        ViewGroup.LayoutParams lyParams = imgViewContainer.getLayoutParams();
        // The container fills the screen below the header: a 1920 px screen with a 200 px header
        // and a 60 px status bar in a non-fullscreen activity gives 1660 px.
        int heightContainer = Utils.getScreenHeight(page.mContext) - getHeaderHeight();
        if (Utils.isRootActivityNotFullscreen()) {
            heightContainer -= Utils.getStatusBarHeight(page.mContext);
        }
        lyParams.height = heightContainer;
        imgViewContainer.setLayoutParams(lyParams);
        view.findViewById(R.id.search_keyboard).setOnClickListener(
                new SearchClickListener(page));
        return view;
    }

    private int getHeaderHeight() {
        // Measured height is 0 before the header is laid out, so an early call leaves the
        // container at full screen height.
        return page.mHeaderView != null ? page.mHeaderView.getMeasuredHeight() : 0;
    }

    private ResultCallback createVoiceListener() {
        return new VoiceStateListener(this);
    }

    private View createVoiceItemView(View convertView, ContactItem item, ViewGroup parent) {
        View view = convertView;
        // As with the header, only a new inflate binds the page's voice fields, but here the
        // text-search button stays visible and opens the search page.
        if (view == null) {
            view = inflater.inflate(R.layout.item_voice, parent, false);
            page.mSRView = (SRImageView) view.findViewById(R.id.microphone);
            page.mSRProxy = new ContactsSRResultProxy(page, RecognizeMode.CONTACTS, page.mSRView);
            page.mSearchByTextView = view.findViewById(R.id.search_by_text);
            page.mSearchByTextView.setOnClickListener(new SearchClickListener(page));
            page.mVoiceSearchTv = (TextView) view.findViewById(R.id.voice_prompt);
            page.mSRProxy.setVoiceSearchStateChangeListener(createVoiceListener());
        }
        return view;
    }

    private View createCallLogView(int position, View convertView, ContactItem item,
            ViewGroup parent) {
        // Call-log rows reuse the favorite layout and binding, then hide the favorite icon.
        View view = createFavoriteView(position, convertView, item, parent);
        view.findViewById(R.id.favorite).setVisibility(View.GONE);
        return view;
    }

    private View createFavoriteView(int position, View convertView, ContactItem item,
            ViewGroup parent) {
        View view = convertView;
        page.log("getFavoriteView, " + item.name + ", " + item.number);

        // The layout is inflated only when no view can be recycled; everything below is rebound on
        // each call because a recycled view may carry another row's state.
        if (view == null) {
            view = inflater.inflate(R.layout.item_2_line, parent, false);
        }
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.contact_list_icon);
        TextView tvName = (TextView) view.findViewById(R.id.name);
        tvName.setSingleLine(true);
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        tvName.setTextColor(Color.WHITE);
        // The name takes priority over the number. If both are empty, nothing is set here.
        if (!TextUtils.isEmpty(item.name)) {
            Utils.setTextIfPresent(view, tvName, item.name);
        } else if (!TextUtils.isEmpty(item.number)) {
            Utils.setTextIfPresent(view, tvName, item.number);
        }
        TextView tvNumber = (TextView) view.findViewById(R.id.number);
        // Rows flagged duplicateMarked show the number on a second line and use the taller
        // height.
        if (item.duplicateMarked) {
            tvNumber.setText(item.number);
            tvNumber.setVisibility(View.VISIBLE);
            Utils.setViewHeight(view, Dimens.widthLarge);
        } else {
            tvNumber.setVisibility(View.GONE);
            Utils.setViewHeight(view, Dimens.widthSmall);
        }
        CheckableImageView fav = ((CheckableImageView) view.findViewById(R.id.favorite));
        fav.setImageResource(R.drawable.contact_list_fav);
        fav.setVisibility(View.VISIBLE);
        if (!item.shownInList) {
            page.log("getFavoriteView, hide " + item.name);
            // Rows not yet shown collapse to zero height but keep their position; since the height
            // is reset above on every bind, a recycled view gets its height back once shownInList
            // becomes true.
            setFixedHeight(view, 0);
        }
        return view;
    }

    private View createExpandView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Expand rows share the function layout with the dial pad row and differ only in their
            // label.
            view = inflater.inflate(R.layout.item_function, parent, false);
        }
        ((TextView) view.findViewById(R.id.name)).setText(R.string.expand);
        return view;
    }

    private void setFixedHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
