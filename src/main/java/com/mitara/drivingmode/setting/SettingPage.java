/*
 * Root settings list with five entries: offline map, map auto-update, navigation, version, and
 * user agreement. Each entry carries an action object that `onItemClick` runs when the row is
 * tapped. The whole list is rebuilt each time the page becomes visible, so the auto-update summary
 * follows the stored preference.
 */
package com.mitara.drivingmode.setting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingPage extends AbsSettingsPage implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private SettingAdapter mSettingAdapter;

    public SettingPage() {
        super();
        super.mIsLandRootPage = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_setting, null);
        mListView = (ListView) view.findViewById(R.id.setting_list);
        mListView.setOnItemClickListener(this);
        List<SettingItem> initSettingItems = initSettingsList();
        mSettingAdapter = new SettingAdapter(getActivity(), initSettingItems);
        mListView.setAdapter(mSettingAdapter);
        return view;
    }

    private List<SettingItem> initSettingsList() {
        List<SettingItem> settingItems = new ArrayList<SettingItem>();

        // `getString` and `getActivity` below need the page to be attached; a null activity would
        // throw at `getPackageManager` and is not caught.
        String offlineMapTitle = getString(R.string.setting_map);
        OpenOfflineMapAction openOfflineMapAction = new OpenOfflineMapAction(this);
        SettingItem offlineMapItem = new SettingItem(R.drawable.setting_map, offlineMapTitle, openOfflineMapAction);
        settingItems.add(offlineMapItem);

        String offlineMapUpdateTitle = getString(R.string.setting_auto_update_offline_map);
        OpenOfflineMapUpdateAction action = new OpenOfflineMapUpdateAction(this);
        String offlineMapUpdateSummary;

        String value = Utils.getPreferenceWithDefault(DMApp.getAppContext(), "offline_map_auto_update_preference");
        // Any value but `"enable"` shows the no-auto-update summary, the same rule
        // `OfflineMapUpdateSettingPage` uses to pick its unchecked option.
        if (TextUtils.isEmpty(value) || !"enable".equals(value)) {
            offlineMapUpdateSummary = getString(R.string.setting_no_auto_update);

        } else {
            offlineMapUpdateSummary = getString(R.string.setting_auto_update);
        }
        SettingItem offlineMapUpdateItem = new SettingItem(R.drawable.setting_nav_map_update, offlineMapUpdateTitle, offlineMapUpdateSummary,
                action);
        settingItems.add(offlineMapUpdateItem);

        String naviSettingTitle = getString(R.string.setting_navigation);
        OpenNaviSettingsAction openNaviSettingsAction = new OpenNaviSettingsAction(this);
        SettingItem naviSettingItem = new SettingItem(R.drawable.setting_nav, naviSettingTitle, openNaviSettingsAction);
        settingItems.add(naviSettingItem);

        String updateTitle = getString(R.string.setting_update);
        ShowNaviModeAction showNaviModeAction = new ShowNaviModeAction(this);
        // If the package lookup fails, the summary stays an empty string.
        String versionName = "";
        try {
            Activity context = getActivity();
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SettingItem updateItem = new SettingItem(R.drawable.setting_update, updateTitle, versionName, showNaviModeAction);
        // This row runs its action on tap but draws no arrow.
        updateItem.showArrow = false;
        settingItems.add(updateItem);

        String userAgreementTitle = getString(R.string.user_agreement);
        OpenUserAgreementAction openUserAgreementAction = new OpenUserAgreementAction(this);
        SettingItem userAgreementItem = new SettingItem(R.drawable.user_agreement, userAgreementTitle, openUserAgreementAction);
        settingItems.add(userAgreementItem);

        return settingItems;
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        // The adapter is null before `onCreateView`, so a visibility change before then is
        // ignored.
        if (isVisible && mSettingAdapter != null) {
            List<SettingItem> items = initSettingsList();
            mSettingAdapter.setData(items);
            mSettingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item for the tapped position does nothing.
        SettingItem settingItem = mSettingAdapter.getItemAt(position);
        if (settingItem != null) {
            settingItem.action.onSelected();
        }
    }
}
