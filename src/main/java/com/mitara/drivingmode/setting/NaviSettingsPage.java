/*
 * Builds the navigation settings list, one row each for home, company, view, day/night, direction,
 * voice broadcast, traffic, route and speaker. Each row has an icon, a title, the current stored
 * value and an action object. The rows are built in onCreateView and built again whenever the page
 * becomes visible to the user, so values changed on a sub-page show up on return. Row clicks go to
 * NaviSettingsItemClickListener, and the back arrow goes to NaviSettingsBackListener.
 */
package com.mitara.drivingmode.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.ScrollListener;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class NaviSettingsPage extends AbsSettingsPage {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }
	
    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (visible) {
        	 mListData =  createNaviSettingsItems();
        	 if (mAdapter != null) {
        		 mAdapter.setData(mListData);
        	 }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	log("onCreateView, " + Thread.currentThread());
    	View rootView = inflater.inflate(R.layout.page_setting, null);
        ImageView backBtn = (ImageView) rootView.findViewById(R.id.back);
        backBtn.setOnClickListener(new NaviSettingsBackListener(this));
        backBtn.setVisibility(View.VISIBLE);
        TextView headerTitle = (TextView) rootView.findViewById(R.id.setting_header);
        headerTitle.setText(R.string.navi_settings);
        // Created with null data and filled right after with the freshly built list.
        mAdapter = new SettingAdapter(mContext, null);
        mListData =  createNaviSettingsItems();
        mAdapter.setData(mListData);
        mList = (ListView) rootView.findViewById(R.id.setting_list);
        mList.setOnScrollListener(new ScrollListener(NaviSettingsPage.this));
        // The list view does not save or restore its own state, so a rebuilt page starts from the
        // current preference data.
        mList.setSaveEnabled(false);
        mList.setOnItemClickListener(new NaviSettingsItemClickListener(this));

        mList.setAdapter(mAdapter);
        // A list with at most one row gets no overscroll effect; longer lists always allow it.
        mList.setOverScrollMode(mAdapter.getCount() <=1
                ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        return rootView;
    }

    /**
     * Package visible; onUserVisibleChanged refills this adapter with a new list when one exists.
     */
    SettingAdapter mAdapter;
	
	private Context mContext;
	private List mListData;

	private ListView mList;

    private HeaderView mHeaderView;

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
	
	/**
	 * Reads every value fresh from the preferences, so each call reflects the latest choices. Rows
	 * are added in a fixed order, which is also their on-screen order.
	 */
	private List createNaviSettingsItems() {
		List listData = new ArrayList();

		String home = getString(R.string.navi_setting_home);
		OpenNaviHomeFirstAction homeAction = new OpenNaviHomeFirstAction(NaviSettingsPage.this);

		// The stored home value holds comma separated fields, and only the text before the first
		// comma is shown, so "A,B,C" displays "A".
		String homeParts[] = Utils.getPreferenceLocalized(mContext,
				"home_navi_preference").split(",");
		String homePreference = homeParts[0];
		// Home and company use the five-argument SettingItem with an extra null, while the other
		// rows use the four-argument form.
		listData.add(new SettingItem(R.drawable.setting_nav_home, home,
				homePreference, null, homeAction));

		String company = getString(R.string.navi_setting_company);
		OpenNaviHomeSecondAction companyAction = new OpenNaviHomeSecondAction(
				NaviSettingsPage.this);

		String companyParts[] = Utils.getPreferenceLocalized(mContext,
				"company_navi_preference").split(",");
		String companyPreference = companyParts[0];
		listData.add(new SettingItem(R.drawable.setting_nav_company, company,
				companyPreference, null, companyAction));

		String view = getString(R.string.navi_setting_view);
		OpenViewSettingAction viewAction = new OpenViewSettingAction(NaviSettingsPage.this);

		String viewPreference = Utils.getPreferenceLabel(mContext,
				"view_navi_preference");
		listData.add(new SettingItem(R.drawable.setting_nav_view, view,
				viewPreference, viewAction));
		
		String daynight = getString(R.string.navi_setting_daynight);
        OpenDayNightSettingAction daynightAction = new OpenDayNightSettingAction(NaviSettingsPage.this);
        String daynightPreference = Utils.getPreferenceLabel(mContext,
                "daynight_navi_preference");
        listData.add(new SettingItem(R.drawable.setting_nav_daynight, daynight,
                daynightPreference, daynightAction));

		String direction = getString(R.string.navi_setting_direction);
		OpenDirectionSettingAction directionAction = new OpenDirectionSettingAction(
				NaviSettingsPage.this);

		String directionPreference = Utils.getPreferenceLabel(mContext,
				"direction_navi_preference");
		listData.add(new SettingItem(R.drawable.setting_nav_direction,
				direction, directionPreference, directionAction));

		String voice = getString(R.string.navi_setting_voice);
		OpenBroadcastModeSettingAction voiceAction = new OpenBroadcastModeSettingAction(
		        NaviSettingsPage.this);

		String voicePreference = Utils.getPreferenceLabel(mContext,
				"voice_navi_preference");
		listData.add(new SettingItem(R.drawable.setting_nav_voice, voice,
				voicePreference, voiceAction));

		String traffic = getString(R.string.navi_setting_traffic);
		OpenTrafficSettingAction trafficAction = new OpenTrafficSettingAction(NaviSettingsPage.this);
        String trafficPreference = Utils.getPreferenceLabel(mContext,
                "traffic_navi_preference");
        listData.add(new SettingItem(R.drawable.setting_nav_traffic, traffic,
                trafficPreference, trafficAction));

        String route = getString(R.string.navi_setting_route);
        OpenRouteSettingAction routeAction = new OpenRouteSettingAction(NaviSettingsPage.this);
        // The route text comes from the code lookup below instead of from getPreferenceLabel.
        String currentRoute = getCurrentRoutePreferenceName();
        listData.add(new SettingItem(R.drawable.setting_nav_route, route, currentRoute,
                routeAction));

        String speaker = getString(R.string.voice_speaker);
        OpenSpeakerSettingAction speakerAction = new OpenSpeakerSettingAction(NaviSettingsPage.this);
        String speakerPreference = Utils.getPreferenceLabel(mContext,
                "voice_speaker_preference");
        listData.add(new SettingItem(R.drawable.setting_nav_speaker, speaker, speakerPreference,
                speakerAction));
        return listData;
	}

    /**
     * Maps the stored route code to a label: "13" is multiple, "0" speed, "1" save money, "2"
     * short distance, "3" no express ways and "4" fastest time. For "12", the fastest time label,
     * the "and" string and the save money label are joined into one text. Any other code returns
     * null, and that null is then given to the route row as its value.
     */
    private String getCurrentRoutePreferenceName() {
        String route = null;

        String currentPrefence = Utils
                .getPreferenceWithDefault(mContext, "route_navi_preference");
        if (currentPrefence.equals("13")) {
            route = mContext.getString(R.string.navi_route_multiple);
        }else if (currentPrefence.equals("0")){
            route = mContext.getString(R.string.navi_route_speed);
        } else if (currentPrefence.equals("1")) {
            route = mContext.getString(R.string.navi_route_save_money);
        } else if (currentPrefence.equals("2")) {
            route = mContext.getString(R.string.navi_route_short_distance);
        } else if (currentPrefence.equals("3")) {
            route = mContext.getString(R.string.navi_route_no_express_ways);
        }else if (currentPrefence.equals("4")) {
            route = mContext.getString(R.string.navi_route_fastest_time);
        }else if (currentPrefence.equals("12")){
            route = mContext.getString(R.string.navi_route_fastest_time) + mContext.getString(R.string.navi_route_and)
                    + mContext.getString(R.string.navi_route_save_money);
        }
        return route;
    }

}
