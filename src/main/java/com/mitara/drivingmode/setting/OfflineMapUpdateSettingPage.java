/*
 * Two-option page for the offline-map auto-update preference. The stored string is read once in
 * `onCreate` and mapped to a check image on either the "enable" option or the other option. A
 * click on an option saves its value only if it changes the state, and any click then leaves the
 * page.
 */
package com.mitara.drivingmode.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;

public class OfflineMapUpdateSettingPage extends AbsSettingsPage implements View.OnClickListener {
    private HeaderView mHeaderView;
    private Activity mContext;
    private RelativeLayout mOption1Layout;
    private RelativeLayout mOption2Layout;

    private ImageView mOption1View;
    private ImageView mOption2View;

    /**
     * Only the exact string `"enable"` counts as enabled. Any other value, including whatever
     * `getPreferenceWithDefault` returns when nothing is stored, selects option 2.
     */
    private String mValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Refreshes the base-class day/night flag before any view is built.
        mIsDayTimeMode = Utils.getDayTimeMode();

        mContext = getActivity();
        mValue = Utils.getPreferenceWithDefault(mContext, "offline_map_auto_update_preference");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offline_map_auto_update_setting, null);

        mHeaderView = (HeaderView) view.findViewById(R.id.header);
        mHeaderView.setTitle(R.string.setting_auto_update_offline_map);
        mHeaderView.setOnBackClickListener(new OfflineMapUpdateBackListener(this));
        resetHeader();

        mOption1Layout = (RelativeLayout) view.findViewById(R.id.option1);
        mOption2Layout = (RelativeLayout) view.findViewById(R.id.option2);

        mOption1Layout.setOnClickListener(this);
        mOption2Layout.setOnClickListener(this);

        mOption1View = (ImageView) view.findViewById(R.id.option_1_image_view);
        mOption2View = (ImageView) view.findViewById(R.id.option_2_image_view);

        return view;
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views exist here, so the check image can be set from the preference read in
        // `onCreate`.
        if ("enable".equals(mValue)) {
            updateEnabled(true);
        } else {
            updateEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // A click arriving after the page is detached is ignored, so nothing is saved.
        if (getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.option1:
                // Choosing the option that is already selected writes nothing and just goes back.
                if (!"enable".equals(mValue)) {
                    mValue = "enable";
                    Utils.savePreference(mContext, mValue, "offline_map_auto_update_preference");
                    updateEnabled(true);
                }
                break;
            case R.id.option2:
                if ("enable".equals(mValue)) {
                    mValue = "disable";
                    Utils.savePreference(mContext, mValue, "offline_map_auto_update_preference");
                    updateEnabled(false);
                }
                break;
        }
        // Runs after every click that passes the activity check, even for an id matching no case.
        goBack();
    }

    /**
     * Exactly one of the two check images is visible after each call.
     */
    private void updateEnabled(boolean isEnable) {
        if (isEnable) {
            mOption2View.setVisibility(View.GONE);
            mOption1View.setVisibility(View.VISIBLE);
        } else {
            mOption2View.setVisibility(View.VISIBLE);
            mOption1View.setVisibility(View.GONE);
        }
    }
}
