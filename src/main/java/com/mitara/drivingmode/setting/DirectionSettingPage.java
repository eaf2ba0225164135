/*
 * Lets the user pick between two map orientation options and stores the choice under
 * "direction_navi_preference". onCreate loads the stored value. onCreateView builds the header and
 * makes this page the click listener of both option rows, and onViewCreated marks the stored
 * option. A click writes a new value only when it differs, updates the check images, and always
 * ends with goBack.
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

public class DirectionSettingPage extends AbsSettingsPage implements View.OnClickListener {

    private Activity mContext;
    protected boolean mIsDayTimeMode;
    
    private HeaderView mHeaderView;
    /**
     * Mirrors the stored preference; compared on each click so that an unchanged choice is not
     * saved again.
     */
    private String mValue;
    private ImageView mOption1View;
    private ImageView mOption2View;
    
    private RelativeLayout mOption1Layout;
    private RelativeLayout mOption2Layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mIsDayTimeMode = Utils.getDayTimeMode();
        // Read after super.onCreate, when the fragment is already attached, so mContext is set
        // before any click can write a preference.
        mContext =getActivity();
        mValue = Utils.getPreferenceWithDefault(mContext,
                "direction_navi_preference");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.direction_setting, null);
		mHeaderView = (HeaderView) rootView.findViewById(R.id.header);
        mHeaderView.setTitle(R.string.navi_setting_direction);
        mHeaderView.setOnBackClickListener(new DirectionSettingBackListener(this));
        resetHeader();
        mOption1Layout= (RelativeLayout) rootView.findViewById(R.id.option1);
        mOption2Layout= (RelativeLayout) rootView.findViewById(R.id.option2);
        mOption1Layout.setOnClickListener(this);
        mOption2Layout.setOnClickListener(this);
        
        mOption1View= (ImageView)rootView.findViewById(R.id.option_1_image_view);
        mOption2View= (ImageView)rootView.findViewById(R.id.option_2_image_view);
        
        return rootView;
	}

	@Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }
    

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored values other than these two keys leave both images at their layout visibility.
        if("default_navi_direction".equals(mValue)){
            mOption2View.setVisibility(View.GONE);
            mOption1View.setVisibility(View.VISIBLE);
        }else if("navi_direction_north".equals(mValue)){
            mOption2View.setVisibility(View.VISIBLE);
            mOption1View.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Activity page = getActivity();
        if (page != null) {
            switch (view.getId()) {
                case R.id.option1:
                    if(!"default_navi_direction".equals(mValue)){
                        mValue ="default_navi_direction";
                        Utils.savePreference(mContext, mValue,"direction_navi_preference");
                        mOption1View.setVisibility(View.VISIBLE);
                        mOption2View.setVisibility(View.GONE);
                    }
                    break;
                case R.id.option2:
                    if(!"navi_direction_north".equals(mValue)){
                        mValue = "navi_direction_north";
                        Utils.savePreference(mContext, mValue,"direction_navi_preference");
                        mOption2View.setVisibility(View.VISIBLE);
                        mOption1View.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            // Runs after any click, so the page closes even when the selected option was tapped
            // again.
            goBack();
        }
    } 

}
