/*
 * Drives the driving-mode navigation list. Each row is a DestItem whose mode picks a builder: the
 * voice search panel, a function row, a plain destination row with a favorite toggle, or the home
 * and company rows with a route traffic line. The adapter shares state with its NaviPage. The
 * voice row stores its views and a NaviVoiceSearchProxy in page fields. The home and company rows
 * read the page's cached traffic info and ask the controller for traffic through
 * HomeTrafficCallback or CompanyTrafficCallback when no cache exists. Every listener made here
 * keeps this adapter and reaches the page through its page field.
 */
package com.mitara.drivingmode.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageEventListener;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.CheckableImageView;
import com.mitara.drivingmode.view.SRImageView;
import com.mitara.drivingmode.view.TrafficLineView;
import com.mitara.drivingmode.voice.RecognizeMode;

import java.util.ArrayList;
import java.util.List;

public class NaviListAdapter extends BaseAdapter {

    /**
     * Each entry must be a DestItem, because getView and getItemViewType cast every element they
     * read.
     */
    private List data = new ArrayList();

    /**
     * A single SearchClickListener is shared by the voice row's keyboard view and its text-search
     * button.
     */
    private View.OnClickListener clickListener = new SearchClickListener(this);

    private LayoutInflater inflater;


    /**
     * Owning page; the listeners and callbacks in this package read and write page state through
     * this field.
     */
    final NaviPage page;

    public NaviListAdapter(NaviPage page, Context context) {
        this.page = page;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Needs a non-null list, since size() is read here when page.mList exists and by getCount
     * afterwards. With zero or one row, over-scroll is turned off; e.g. a list of only the voice
     * row cannot over-scroll.
     */
    public void setData(List data) {
        page.log("setData, " + (data == null ? "null" : data.size()));
        if (page.mList != null) {
            page.mList.setOverScrollMode(data.size() <= 1 ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        }
        // The caller's list is kept by reference, so later changes to it appear on the next
        // notifyDataSetChanged.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing; getView and getItemViewType cast
        // and dereference the result, so they assume a valid position.
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setData reorders rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item's mode picks the builder here and also the view type in getItemViewType, so a
        // recycled convertView always comes from a row of the same mode.
        final DestItem item = (DestItem)getItem(position);
        View itemView = null;
        switch (item.mode) {
            // Both voice modes share one layout and one builder.
            case VOICE:
            case VOICE_ONLY: {
                itemView = inflateVoiceView(convertView, item, parent);
                break;
            }
            case REMOVE_ALL: {
                itemView = createFunctionView(position, convertView, item, parent);
                break;
            }
            case NORMAL: {
                itemView = createOneLineView(position, convertView, item, parent);
                break;
            }
            case HOME_ADDRESS: {
                itemView = createHomeView(position, convertView, item, parent);
                break;
            }
            case COMPANY_ADDRESS: {
                itemView = createCompanyView(position, convertView, item, parent);
                break;
            }
            default: {
                break;
            }
        }
        setItemBackground(position, itemView);
        return itemView;
    }

    // Rows after the first alternate between two backgrounds
    private void setItemBackground(int position, View view) {
        // Position 0 keeps the layout's own background; e.g. position 1 gets selector_navi_list_1,
        // 2 gets _2, 3 gets _1 again.
        if (position > 0) {
            view.setBackgroundResource(position%2 == 0 ? R.drawable.selector_navi_list_2 : R.drawable.selector_navi_list_1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        final DestItem item = (DestItem)getItem(position);
        // The view type is the mode's ordinal; ListView reuses a convertView only between rows
        // whose types match.
        return item.mode.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to be below this count, so any mode with
        // ordinal 6 or higher would break recycling.
        return 6;
    }

    /**
     * Only a fresh inflation stores its views and a new NaviVoiceSearchProxy in page fields. A
     * recycled view reuses the fields saved then, so all the layout code below works on the page's
     * stored views rather than on view.
     */
    private View inflateVoiceView(View view, DestItem item, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.sr_view_container_layout, parent, false);
            page.mContainer = (ViewGroup)view.findViewById(R.id.sr_imageview_container);
            page.mSRView = (SRImageView) view.findViewById(R.id.search_microphone);
            // The proxy is made once per inflated row and wired to SearchResultCallback for search
            // results and to VoiceStateCallback for prompt-text updates.
            page.mSRProxy = new NaviVoiceSearchProxy(page, RecognizeMode.NAVI, page.mSRView);
            page.mSRProxy.setSearchOptListener(getSearchOptListener());
            page.mSRProxy.setVoiceSearchStateChangeListener(getVoiceSearchStateChangeListener());
            page.mKeyboardContainer = (RelativeLayout)view.findViewById(R.id.keyboard_container);
            page.mKeyboard = (LinearLayout) view.findViewById(R.id.search_keyboard);
            page.mSearchKeyboard = (ImageView) view.findViewById(R.id.search_by_text);
            page.mSearchPromptTV = (TextView)view.findViewById(R.id.voice_prompt);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) page.mSRView.getLayoutParams();
        // With at most one row, the microphone view is pushed 50 dp down; with more rows it sits
        // at the top margin 0.
        lp.topMargin = Utils.dpToPx(page.mContext, getCount() <= 1 ? 50.0 : 0.0);
        page.mSRView.setLayoutParams(lp);

        // The two text-entry controls never show together: the keyboard container shows at a count
        // of 0 or 1, and the search button shows at 2 or more.
        page.mKeyboardContainer.setVisibility(getCount() <= 1  ? View.VISIBLE : View.GONE);
        page.mSearchKeyboard.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
        if (getCount() <= 1) {
            // Only the voice view is shown: let it fill the screen below the header
            ViewGroup.LayoutParams cl = page.mContainer.getLayoutParams();
            // E.g. a 1920 px screen with a 200 px header gives 1720 px; when the root activity is
            // not fullscreen, a 60 px status bar is also taken off, giving 1660 px.
            cl.height = Utils.getScreenHeight(page.mContext) - page.getHeadViewHeight();
            if (Utils.isRootActivityNotFullscreen()) {
                cl.height -= Utils.getStatusBarHeight(page.mContext);
            }
            page.mContainer.setLayoutParams(cl);
            // The keyboard view gets the shared click listener only in this single-row case, while
            // the search button below gets it on every bind.
            page.mKeyboard.setOnClickListener(clickListener);
        }
        page.mSearchKeyboard.setOnClickListener(clickListener);
        return view;
    }

    private ResultCallback getSearchOptListener() {
        ResultCallback result = new SearchResultCallback(this);
        return result;
    }

    private ResultCallback getVoiceSearchStateChangeListener() {
        ResultCallback result = new VoiceStateCallback(this);
        return result;
    }

    /**
     * Builds the go-home row. The destination comes from the controller, not from item. The
     * traffic line's tag remembers which destination it last drew, so a rebind for the same
     * destination with a bitmap already drawn only makes the views visible again.
     */
    private View createHomeView(int position, View convertView, DestItem item, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_for_home_company, parent, false);
        }
        final TextView name = (TextView) convertView.findViewById(R.id.name);
        final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        final TextView routeTimeTV = (TextView)convertView.findViewById(R.id.route_time);
        name.setText(R.string.go_home);
        icon.setImageResource(R.drawable.setting_nav_home);
        final DestItem destItem = DrivingModeController.getInstance().getHomeNavi(page.mContext);
        Log.d("NaviPage", "create the home view: " + (destItem != null ? destItem.city : null));
        final TrafficLineView trafficLineView = (TrafficLineView)convertView.findViewById(R.id.traffic_line);
        // While any navigation runs, the traffic line and time are hidden and no query is made.
        if (DrivingModeController.getInstance().isNaviStarted()) {
            trafficLineView.setVisibility(View.GONE);
            routeTimeTV.setVisibility(View.GONE);
        } else {
            if (destItem != null) {
                // Both conditions are needed: the same destination per DestItem.equals, and a
                // drawn bitmap. Otherwise the views are hidden and refilled.
                if (destItem.equals(trafficLineView.getTag()) && trafficLineView.hasBitmap()) {
                    trafficLineView.setVisibility(View.VISIBLE);
                    routeTimeTV.setVisibility(View.VISIBLE);
                } else {
                    trafficLineView.setVisibility(View.GONE);
                    // The tag is set before any query, so a later rebind for this destination is
                    // recognized once the callback has drawn the bitmap.
                    trafficLineView.setTag(destItem);
                    routeTimeTV.setVisibility(View.GONE);
                    convertView.setOnClickListener(new HomeNaviClickListener(this, destItem));
                    // Traffic is loaded only while the page is visible to the user; a hidden page
                    // leaves both views hidden until a later bind.
                    if (page.mVisibleToUser) {
                        // The cached home info is reused when present, so the controller is
                        // queried only while page.mHomeTrafficInfo is null; HomeTrafficCallback
                        // fills that cache.
                        if (page.mHomeTrafficInfo != null) {
                            trafficLineView.setTrafficData(page.mHomeTrafficInfo.length,
                                    page.mHomeTrafficInfo.segments);
                            routeTimeTV.setText(formatRouteTime(page.mHomeTrafficInfo.routeTime));
                            routeTimeTV.setVisibility(View.VISIBLE);
                        } else {
                            queryHomeTraffic(trafficLineView, routeTimeTV, destItem);
                        }
                    }
                }
            }
        }
        // destItem is null when the controller has no home destination, and the route listener is
        // still set with that null.
        convertView.setOnClickListener(new HomeRouteClickListener(this, destItem));
        return convertView;
    }

    /**
     * Each call makes a new HomeTrafficCallback bound to this row's views. item must be non-null,
     * because its city is logged.
     */
    private void queryHomeTraffic(TrafficLineView view, TextView timeTv, DestItem item) {
        PageEventListener listener = new HomeTrafficCallback(this, view, timeTv);
        Log.d("NaviPage", "query home traffic: " + item.city);
        DrivingModeController.getInstance().requestTrafficNavi(item, listener);
    }

    /**
     * Formats a duration in seconds as the all_route_time prompt plus hours and minutes, dropping
     * leftover seconds. E.g. 3725 s gives hour 1 and remainder 125 s, so min 2 and the text is
     * prompt, then " 1 " and the hour word, then " 2 " and the minutes word. 3600 s gives hour 1
     * and min 0, so only the hour part.
     */
    final String formatRouteTime(int seconds) {
        int hour = seconds / 3600;
        seconds = seconds - hour * 3600;
        int min = seconds / 60;
        // Durations under a minute, 0 included, round up to 1 minute so the text never ends at the
        // prompt alone; e.g. 45 s shows 1 minute.
        if (hour == 0 && min == 0) {
            min = 1;
        }
        String prompt =  DMApp.getAppContext().getResources().getString(R.string.all_route_time);
        StringBuilder builder = new StringBuilder(prompt);
        if (hour > 0) {
            builder.append(' ').append(hour).append(" ").append
                    (DMApp.getAppContext().getResources().getString(R.string.hour));
        }
        if (min > 0) {
            builder.append(' ').append(min + " ").append
                    (DMApp.getAppContext().getResources().getString(R.string.minutes));
        }

        prompt = builder.toString();
        return prompt;
    }

    /**
     * Follows the same flow as createHomeView, but uses the controller's company destination,
     * page.mCompanyTrafficInfo and CompanyTrafficCallback.
     */
    private View createCompanyView(int position, View convertView, DestItem item, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_for_home_company, parent, false);
        }
        final TextView name = (TextView) convertView.findViewById(R.id.name);
        final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        final TextView routeTimeTV = (TextView)convertView.findViewById(R.id.route_time);
        name.setText(R.string.go_to_company);
        icon.setImageResource(R.drawable.setting_nav_company);
        final DestItem destItem = DrivingModeController.getInstance().getCompanyNavi(page.mContext);
        Log.d("NaviPage", "create the company view: " + (destItem != null ? destItem.city : null));
        final TrafficLineView trafficLineView = (TrafficLineView)convertView.findViewById(R.id.traffic_line);
        if (DrivingModeController.getInstance().isNaviStarted()) {
            trafficLineView.setVisibility(View.GONE);
            routeTimeTV.setVisibility(View.GONE);
        } else {
            // No query and no traffic are shown when the controller has no company destination.
            if (destItem != null) {
                if (destItem.equals(trafficLineView.getTag()) && trafficLineView.hasBitmap()) {
                    trafficLineView.setVisibility(View.VISIBLE);
                    routeTimeTV.setVisibility(View.VISIBLE);
                } else {
                    trafficLineView.setVisibility(View.GONE);
                    trafficLineView.setTag(destItem);
                    routeTimeTV.setVisibility(View.GONE);
                    convertView.setOnClickListener(new CompanyNaviClickListener(this, destItem));
                    if (page.mVisibleToUser) {
                        // The cached company info is drawn directly, so the controller is asked
                        // again only while no cache exists.
                        if (page.mCompanyTrafficInfo != null) {
                            trafficLineView.setTrafficData(page.mCompanyTrafficInfo.length,
                                    page.mCompanyTrafficInfo.segments);
                            routeTimeTV.setText(formatRouteTime(page.mCompanyTrafficInfo.routeTime));
                            routeTimeTV.setVisibility(View.VISIBLE);
                        } else {
                            queryCompanyTraffic(trafficLineView, routeTimeTV, destItem);
                        }
                    }
                }
            }
        }
        // As in the home row, destItem may be null here when no company destination is set.
        convertView.setOnClickListener(new CompanyRouteClickListener(this, destItem));
        return convertView;
    }

    /**
     * A new CompanyTrafficCallback is created per query and keeps this row's two views; item must
     * be non-null for the log line.
     */
    private void queryCompanyTraffic(TrafficLineView view, TextView timeTv, DestItem item) {
        PageEventListener listener = new CompanyTrafficCallback(this, view, timeTv);
        Log.d("NaviPage", "query company traffic: " + item.city);
        DrivingModeController.getInstance().requestTrafficNavi(item, listener);
    }

    /**
     * Row for REMOVE_ALL mode: the icon is hidden and item.city is used as the label text.
     */
    private View createFunctionView(int position, View convertView, DestItem item, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_function, parent, false);
        }
        convertView.findViewById(R.id.icon).setVisibility(View.GONE);
        final TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setTextColor(page.mContext.getResources().getColor(R.color.list_item_text));
        name.setText(item.city);
        return convertView;
    }

    private View createOneLineView(int position, View convertView, DestItem item, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_1_line, parent, false);
        }
        // Both offsets are reset because a recycled view keeps any translation or position it was
        // given before.
        convertView.setTranslationX(0);
        convertView.setX(0);
        final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.nav_list_icon);
        final TextView name = (TextView) convertView.findViewById(R.id.name);
        // An empty or null city clears the name explicitly, so a recycled row does not keep a
        // previous row's text.
        if (!TextUtils.isEmpty(item.city)) {
            Utils.setTextIfPresent(convertView, name, item.city);
        } else {
            name.setText("");
        }
        final TextView distance = (TextView) convertView.findViewById(R.id.distance_des);
        // findViewById may return null here, so the distance line is handled only when the layout
        // has it; it hides itself when NaviHelper returns no text.
        if (distance != null) {
            String routeDes = NaviHelper.getDistanceText(item);
            distance.setVisibility(TextUtils.isEmpty(routeDes) ? View.GONE : View.VISIBLE);
            distance.setText(routeDes);
        }
        final CheckableImageView favorite = (CheckableImageView) convertView.findViewById(R.id.favorite);
        favorite.setImageResource(R.drawable.selector_favorite);
        favorite.setChecked(item.favorite);
        favorite.setVisibility(View.VISIBLE);
        // A new listener is made on each bind because it stores the position, which changes as
        // views are recycled.
        final FavoriteClickListener listener = new FavoriteClickListener(this, position, favorite);
        favorite.setOnClickListener(listener);
        return convertView;
    }
}
