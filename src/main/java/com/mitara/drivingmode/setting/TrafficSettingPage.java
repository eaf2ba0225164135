/*
 * Fragment page with two rows that turn traffic display in navigation on or off, saved under
 * "traffic_navi_preference". onCreate reads the saved value into mValue. onCreateView builds the
 * view, hooks the header back button to TrafficSettingBackListener and makes this page the click
 * listener of both rows; onViewCreated then marks the row that matches mValue. Choosing a row
 * writes the new value only when it changed, updates both check marks and returns via goBack.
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

public class TrafficSettingPage extends AbsSettingsPage implements View.OnClickListener{

    private Activity mContext;
    /**
     * "navi_traffic_enable" belongs to option1 and "navi_traffic_disable" to option2; any other
     * stored value matches neither row.
     */
    private String mValue;

    /*
     * 路况开关选项布局
     */
    private RelativeLayout mOption1Layout;
    private RelativeLayout mOption2Layout;

    /*
     * 选项对应选中状态控制imageview
     */
    private ImageView mOption1View;
    private ImageView mOption2View;
    private HeaderView mHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mValue = Utils.getPreferenceWithDefault(mContext, "traffic_navi_preference");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.traffic_setting_page, null);
        mHeaderView = (HeaderView) view.findViewById(R.id.header);
        mHeaderView.setTitle(R.string.navi_setting_traffic);
        mHeaderView.setOnBackClickListener(new TrafficSettingBackListener(this));
        // Runs after mHeaderView is set, so getHeaderView returns the header that was just
        // inflated.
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
        // onViewCreated follows onCreateView in the fragment lifecycle, so both image views exist
        // when this runs.
        if ("navi_traffic_enable".equals(mValue)) {
            mOption2View.setVisibility(View.GONE);
            mOption1View.setVisibility(View.VISIBLE);
        } else if ("navi_traffic_disable".equals(mValue)) {
            mOption2View.setVisibility(View.VISIBLE);
            mOption1View.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after detach stop here, so neither the preference write nor the
        // navigation back happens.
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.option1: {
                if (!"navi_traffic_enable".equals(mValue)) {
                    mValue = "navi_traffic_enable";
                    Utils.savePreference(mContext,mValue, "traffic_navi_preference");
                    mOption1View.setVisibility(View.VISIBLE);
                    mOption2View.setVisibility(View.GONE);
                }
                break;
            }
            // As the last case, it reaches goBack without a break.
            case R.id.option2: {
                if (!"navi_traffic_disable".equals(mValue)) {
                    mValue = "navi_traffic_disable";
                    Utils.savePreference(mContext,mValue, "traffic_navi_preference");
                    mOption2View.setVisibility(View.VISIBLE);
                    mOption1View.setVisibility(View.GONE);
                }
            }
        }
        // Closes the page after every row tap, including a tap on the row that is already
        // selected.
        goBack();
    }
}
