/*
 * Six-option route preference page. The stored string code is mapped to a bitmask in which bit i
 * checks option i+1. Options 2 and 3 act as toggles that can both be on together, and every other
 * option selects itself alone. Each click redraws the checks only if the mask changed and saves
 * the matching code right away, without leaving the page.
 */
package com.mitara.drivingmode.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;

public class RouteSettingPage extends AbsSettingsPage implements View.OnClickListener {
    /**
     * One option per low bit, so masks use bits 0 to 5.
     */
    private static final int OPT_COUNT = 6;

    private static final int BM_MULTIPLE = 1;
    private static final int BM_FASTEST_TIME = 2;
    private static final int BM_SAVE_MONEY = 4;
    /**
     * 6 is 2 | 4, which checks options 2 and 3 together.
     */
    private static final int BM_AVOID_CONGESTION = 6;
    /**
     * 8 is bit 3, which checks option 4.
     */
    private static final int BM_DEFAULT = 8;
    private static final int BM_SHORT_DISTANCE = 16;
    private static final int BM_NO_EXPRESS_WAYS = 32;

    private HeaderView mHeaderView;
    private Activity mContext;
    private RelativeLayout[] mOptions = new RelativeLayout[OPT_COUNT];
    private ImageView[] mImageViews = new ImageView[OPT_COUNT];

    private String mValue;
    private String mCurrentValue;

    /**
     * Starts at 0, which matches no option mask, so the first `updateCheckState` call always
     * draws.
     */
    private int mPreBm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mValue = Utils.getPreferenceWithDefault(mContext, "route_navi_preference");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.route_setting_page, null);

        mHeaderView = (HeaderView) view.findViewById(R.id.header);
        mHeaderView.setTitle(R.string.navi_setting_route);
        mHeaderView.setOnBackClickListener(new RouteSettingBackListener(this));
        resetHeader();

        mOptions[0] = (RelativeLayout) view.findViewById(R.id.option1);
        mOptions[1] = (RelativeLayout) view.findViewById(R.id.option2);
        mOptions[2] = (RelativeLayout) view.findViewById(R.id.option3);
        mOptions[3] = (RelativeLayout) view.findViewById(R.id.option4);
        mOptions[4] = (RelativeLayout) view.findViewById(R.id.option5);
        mOptions[5] = (RelativeLayout) view.findViewById(R.id.option6);

        for (int i = 0; i < OPT_COUNT; i++) {
            mOptions[i].setOnClickListener(this);
        }

        mImageViews[0] = (ImageView) view.findViewById(R.id.option_1_image_view);
        mImageViews[1] = (ImageView) view.findViewById(R.id.option_2_image_view);
        mImageViews[2] = (ImageView) view.findViewById(R.id.option_3_image_view);
        mImageViews[3] = (ImageView) view.findViewById(R.id.option_4_image_view);
        mImageViews[4] = (ImageView) view.findViewById(R.id.option_5_image_view);
        mImageViews[5] = (ImageView) view.findViewById(R.id.option_6_image_view);

        return view;
    }

    private void addCompleteButton(View view) {
        RelativeLayout headerContainer = (RelativeLayout) view.findViewById(R.id.header);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        int styleRes = mIsDayTimeMode ? R.layout.offline_map_edit_button_light : R.layout.offline_map_edit_button_dark;
        Button button = (Button) layoutInflater.inflate(styleRes, headerContainer, false);
        button.setText(R.string.done);
        button.setOnClickListener(new RouteSettingCloseListener(this));
        headerContainer.addView(button);
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty or unknown code falls back to the multiple mask, so option 1 is checked. For
        // example, "12" maps to 6, which checks options 2 and 3.
        int checkStatus = BM_MULTIPLE;
        if (TextUtils.isEmpty(mValue)) {
            checkStatus = BM_MULTIPLE;
        } else if ("13".equals(mValue)) {
            checkStatus = BM_MULTIPLE;
        } else if ("4".equals(mValue)) {
            checkStatus = BM_FASTEST_TIME;
        } else if ("1".equals(mValue)) {
            checkStatus = BM_SAVE_MONEY;
        } else if ("0".equals(mValue)) {
            checkStatus = BM_DEFAULT;
        } else if ("2".equals(mValue)) {
            checkStatus = BM_SHORT_DISTANCE;
        } else if ("3".equals(mValue)) {
            checkStatus = BM_NO_EXPRESS_WAYS;
        } else if ("12".equals(mValue)) {
            checkStatus = BM_AVOID_CONGESTION;
        }
        updateCheckState(checkStatus);
    }

    // Each bit of the mask marks one option as checked.
    private void updateCheckState(int bitmap) {
        // An unchanged mask skips the redraw. For example, with mask 6, `i = 1` and `i = 2` give
        // bit 1 set, so options 2 and 3 get the check image and the rest are unchecked.
        if (mPreBm != bitmap) {
            for (int i = 0; i < OPT_COUNT; i++) {
                // Shift binds tighter than `&`, so this reads bit i of the mask.
                boolean isChecked = (bitmap >> i & 1) > 0;
                mImageViews[i].setImageResource(isChecked ? R.drawable.setting_nav_route_check : R.drawable.setting_nav_route_uncheck);
            }
            mPreBm = bitmap;
        }
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.option1:
                updateCheckState(BM_MULTIPLE);
                mCurrentValue = "13";
                break;
            case R.id.option2:
                // Option 2 toggles "fastest". With both on (6), clicking it leaves only option 3
                // (4, code "1"). With only option 3 on (4), clicking adds option 2 (6, code "12").
                // Otherwise option 2 alone is selected (2, code "4").
                if (mPreBm == BM_AVOID_CONGESTION) {
                    updateCheckState(BM_SAVE_MONEY);
                    mCurrentValue = "1";
                } else if (mPreBm == BM_SAVE_MONEY) {
                    updateCheckState(BM_AVOID_CONGESTION);
                    mCurrentValue = "12";
                } else {
                    updateCheckState(BM_FASTEST_TIME);
                    mCurrentValue = "4";
                }
                break;
            case R.id.option3:
                // Mirror of option 2: from 6, option 3 turns off, leaving 2 ("4"). From 2, option
                // 3 turns on, giving 6 ("12"). Otherwise option 3 alone is selected (4, "1").
                if (mPreBm == BM_AVOID_CONGESTION) {
                    updateCheckState(BM_FASTEST_TIME);
                    mCurrentValue = "4";
                } else if (mPreBm == BM_FASTEST_TIME) {
                    updateCheckState(BM_AVOID_CONGESTION);
                    mCurrentValue = "12";
                } else {
                    updateCheckState(BM_SAVE_MONEY);
                    mCurrentValue = "1";
                }
                break;
            case R.id.option4:
                updateCheckState(BM_DEFAULT);
                mCurrentValue = "0";
                break;
            case R.id.option5:
                updateCheckState(BM_SHORT_DISTANCE);
                mCurrentValue = "2";
                break;
            case R.id.option6:
                updateCheckState(BM_NO_EXPRESS_WAYS);
                mCurrentValue = "3";
                break;
        }
        // `mCurrentValue` is null until the first click that matches an option; after that, every
        // click writes the current code.
        if (!TextUtils.isEmpty(mCurrentValue)) {
            Utils.savePreference(mContext, mCurrentValue, "route_navi_preference");

        }
    }
}
