/*
 * Fragment page that lets the user pick one of two voice speakers, stored under the
 * "voice_speaker_preference" key. onCreate reads the saved value into mValue. onCreateView
 * inflates the layout and wires the header back button and both option rows, and onViewCreated
 * shows the check mark that matches mValue. A row click saves the new value if it differs, swaps
 * the check marks, then leaves the page through goBack.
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

public class SpeakerSettingPage extends AbsSettingsPage implements View.OnClickListener{

    private Activity mContext;
    /**
     * The current speaker value: "speaker_default", "speaker_guest" or whatever the stored
     * preference held; onClick keeps it in step with the saved preference.
     */
    private String mValue;

    /*
     * 发音人布局
     */
    private RelativeLayout mOption1Layout;
    private RelativeLayout mOption2Layout;

    /*
     * 发音人对应选中状态控制imageview
     */
    private ImageView mOption1View;
    private ImageView mOption2View;
    private HeaderView mHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mValue = Utils.getPreferenceWithDefault(mContext, "voice_speaker_preference");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voice_speaker_setting_page, null);
        mHeaderView = (HeaderView) view.findViewById(R.id.header);
        mHeaderView.setTitle(R.string.voice_speaker);
        mHeaderView.setOnBackClickListener(new SpeakerSettingBackListener(this));
        // mHeaderView is assigned before this call, so getHeaderView already returns the inflated
        // header here.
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
        // A value other than the two known ones leaves both check marks at their layout
        // visibility.
        if ("speaker_default".equals(mValue)) {
            mOption2View.setVisibility(View.GONE);
            mOption1View.setVisibility(View.VISIBLE);
        } else if ("speaker_guest".equals(mValue)) {
            mOption2View.setVisibility(View.VISIBLE);
            mOption1View.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click that arrives after the fragment is detached from its activity is dropped before
        // any preference is written or goBack runs.
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.option1: {
                // Tapping the row that is already selected skips the write: with mValue
                // "speaker_default", a tap on option1 saves nothing but still goes back.
                if (!"speaker_default".equals(mValue)) {
                    mValue = "speaker_default";
                    Utils.savePreference(mContext,mValue, "voice_speaker_preference");
                    mOption1View.setVisibility(View.VISIBLE);
                    mOption2View.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.option2: {
                if (!"speaker_guest".equals(mValue)) {
                    mValue = "speaker_guest";
                    Utils.savePreference(mContext,mValue, "voice_speaker_preference");
                    mOption2View.setVisibility(View.VISIBLE);
                    mOption1View.setVisibility(View.GONE);
                }
            }
        }
        // Runs whether or not the selection changed, so one tap both picks and closes.
        goBack();
    }
}
