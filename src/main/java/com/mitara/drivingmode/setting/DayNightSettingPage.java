/*
 * Lets the user choose automatic, day or night display and stores the choice under
 * "daynight_navi_preference". The stored value picks which of three check images shows when the
 * view is created. A click on a different row saves the value, sets the day-time flag in Utils,
 * asks DrivingModeController to switch, and blocks further clicks for one second. The controller
 * reports back through onSwitchComplete, which is what closes the page. Clicking the row that is
 * already selected changes nothing and keeps the page open.
 */
package com.mitara.drivingmode.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.SwitchCompleteListener;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;

public class DayNightSettingPage extends AbsSettingsPage implements View.OnClickListener,SwitchCompleteListener {

    private Activity mContext;
    /**
     * Read from Utils in onCreate; the click handling writes the new mode straight to Utils rather
     * than to this field.
     */
    protected boolean mIsDayTimeMode;
    
    private HeaderView mHeaderView;
    /**
     * Created with the page, so it posts to the looper of the thread that constructs it; used only
     * for the one second click lock.
     */
    private Handler mHandler = new Handler();
    private String mValue;
    private ImageView mOption1View;
    private ImageView mOption2View;
    private ImageView mOption3View;
    /**
     * True during the second after a switch was requested; onClick ignores every row while it is
     * set, so quick repeated taps cannot start a second switch.
     */
    boolean mExiting = false;
    
    private RelativeLayout mOption1Layout;
    private RelativeLayout mOption2Layout;
    private RelativeLayout mOption3Layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mIsDayTimeMode = Utils.getDayTimeMode();
        mContext =getActivity();
        mValue = Utils.getPreferenceWithDefault(mContext,
        		"daynight_navi_preference");
        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.daynight_setting, null);
		mHeaderView = (HeaderView) rootView.findViewById(R.id.header);
		mHeaderView.setTitle(R.string.navi_setting_daynight);
        mHeaderView.setOnBackClickListener(new DayNightBackListener(this));
        resetHeader();
        
        mOption1Layout= (RelativeLayout) rootView.findViewById(R.id.option1);
        mOption2Layout= (RelativeLayout) rootView.findViewById(R.id.option2);
        mOption3Layout= (RelativeLayout) rootView.findViewById(R.id.option3);
        mOption1Layout.setOnClickListener(this);
        mOption2Layout.setOnClickListener(this);
        mOption3Layout.setOnClickListener(this);
        
        mOption1View= (ImageView)rootView.findViewById(R.id.option_1_image_view);
        mOption2View= (ImageView)rootView.findViewById(R.id.option_2_image_view);
        mOption3View= (ImageView)rootView.findViewById(R.id.option_3_image_view);

        return rootView;
	}
    
    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A value matching none of the three keys leaves the images as the layout defines them.
        if("default_navi_daynight".equals(mValue)){
            mOption3View.setVisibility(View.GONE);
            mOption2View.setVisibility(View.GONE);
            mOption1View.setVisibility(View.VISIBLE);
        }else if("navi_daynight_day".equals(mValue)){
            mOption3View.setVisibility(View.GONE);
            mOption2View.setVisibility(View.VISIBLE);
            mOption1View.setVisibility(View.GONE);
        }else if("navi_daynight_night".equals(mValue)){
            mOption3View.setVisibility(View.VISIBLE);
            mOption2View.setVisibility(View.GONE);
            mOption1View.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Activity page = getActivity();
        if (page != null && !mExiting) {
            boolean needBack = false;
            switch (view.getId()) {
                case R.id.option1:
                    if(!"default_navi_daynight".equals(mValue)){
                        mValue = "default_navi_daynight";
                        Utils.savePreference(mContext, mValue,"daynight_navi_preference");
                        mOption3View.setVisibility(View.GONE);
                        mOption2View.setVisibility(View.GONE);
                        mOption1View.setVisibility(View.VISIBLE);
                        // Add the switch
                        Utils.setDayTimeMode(Utils.isDaytime());
                        // This page is passed as the SwitchCompleteListener, so the controller's
                        // completion calls onSwitchComplete below.
                        DrivingModeController.getInstance().switchDayNightMode(DayNightSettingPage.this);
                        needBack = true;
                    }
                    break;
                case R.id.option2:
                    if(!"navi_daynight_day".equals(mValue)){
                        mValue = "navi_daynight_day";
                        Utils.savePreference(mContext, mValue,"daynight_navi_preference");
                        mOption3View.setVisibility(View.GONE);
                        mOption2View.setVisibility(View.VISIBLE);
                        mOption1View.setVisibility(View.GONE);
                        //Add the switch
                        Utils.setDayTimeMode(true);
                        DrivingModeController.getInstance().switchDayNightMode(DayNightSettingPage.this);
                        needBack =true;
                    }
                    break;
                case R.id.option3:
                    if(!"navi_daynight_night".equals(mValue)){
                        mValue = "navi_daynight_night";
                        Utils.savePreference(mContext, mValue,"daynight_navi_preference");
                        mOption3View.setVisibility(View.VISIBLE);
                        mOption2View.setVisibility(View.GONE);
                        mOption1View.setVisibility(View.GONE);
                        // Add the switch
                        Utils.setDayTimeMode(false);
                        DrivingModeController.getInstance().switchDayNightMode(DayNightSettingPage.this);
                        needBack = true;
                    }
                    break;
                default:
                    break;
            }
            // Only a real change arms the lock; after 1000 ms the posted runnable clears mExiting,
            // so the page takes clicks again if it is still shown.
            if (needBack) {
                mExiting = true;
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mExiting = false;
                    }
                }, 1000);
            }
        }
    } 

    @Override
    public void onSwitchComplete(int result,int event) {
        goBack();
    }

}
