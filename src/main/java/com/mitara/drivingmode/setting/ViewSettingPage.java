/*
 * Fragment page that selects a 2D or 3D navigation view, saved under "view_navi_preference" as
 * "view_2d" or "view_3d". onCreate reads the day/night flag and the stored value. onCreateView
 * inflates the layout with its header and two option rows, and onViewCreated shows the check mark
 * of the stored choice. Tapping a row saves a changed choice, swaps the check marks and goes back.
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

public class ViewSettingPage extends AbsSettingsPage implements View.OnClickListener{

    private Activity mContext;
    /**
     * Holds the saved preference; it starts as the stored value and onClick replaces it.
     */
    private String mValue;

    /*
     * 2D/3D视图选项布局
     */
    private RelativeLayout m2dLayout;
    private RelativeLayout m3dLayout;

    /*
     * 视图选项对应选中状态控制imageview
     */
    private ImageView m2dView;
    private ImageView m3dView;
    private HeaderView mHeaderView;
    /**
     * Day/night flag, taken from Utils.getDayTimeMode once in onCreate.
     */
    protected boolean mIsDayTimeMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDayTimeMode= Utils.getDayTimeMode();
        mContext = getActivity();
        mValue = Utils.getPreferenceWithDefault(mContext, "view_navi_preference");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_setting, null);
        mHeaderView = (HeaderView) view.findViewById(R.id.header);
        mHeaderView.setTitle(R.string.navi_setting_view);
        mHeaderView.setOnBackClickListener(new ViewSettingBackListener(this));
        resetHeader();
        // option1 is the 2D row and option2 the 3D row; onClick and onViewCreated rely on this
        // mapping.
        m2dLayout = (RelativeLayout) view.findViewById(R.id.option1);
        m3dLayout = (RelativeLayout) view.findViewById(R.id.option2);
        m2dLayout.setOnClickListener(this);
        m3dLayout.setOnClickListener(this);
        m2dView = (ImageView) view.findViewById(R.id.option_1_image_view);
        m3dView = (ImageView) view.findViewById(R.id.option_2_image_view);

        return view;
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A stored value that is neither string leaves both check marks as the layout defines
        // them.
        if ("view_2d".equals(mValue)) {
            m3dView.setVisibility(View.GONE);
            m2dView.setVisibility(View.VISIBLE);
        } else if ("view_3d".equals(mValue)) {
            m3dView.setVisibility(View.VISIBLE);
            m2dView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // When the fragment has no activity, neither a save nor goBack happens.
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.option1: {
                if (!"view_2d".equals(mValue)) {
                    mValue = "view_2d";
                    Utils.savePreference(mContext,mValue, "view_navi_preference");
                    m2dView.setVisibility(View.VISIBLE);
                    m3dView.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.option2: {
                // With mValue "view_2d", a tap on the 3D row sets mValue to "view_3d" and saves
                // it, then the 3D mark shows and the 2D mark hides.
                if (!"view_3d".equals(mValue)) {
                    mValue = "view_3d";
                    Utils.savePreference(mContext,mValue, "view_navi_preference");
                    m3dView.setVisibility(View.VISIBLE);
                    m2dView.setVisibility(View.GONE);
                }
            }
        }
        // Runs after every row tap, whether the choice changed or not.
        goBack();
    }
}
