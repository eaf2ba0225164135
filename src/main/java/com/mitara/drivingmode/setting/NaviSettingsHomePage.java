/*
 * Page for setting the home or the company destination, chosen by mType: 1 means home, and any
 * other value means company. mType comes from the int constructor or, on re-creation, from the
 * "page_type" argument read in onCreate. onCreateView then uses it for the title and for the pick
 * type given to the voice search handler. Voice results go through the two callbacks built here,
 * and the keyboard row opens a search page that receives the same type and category.
 */
package com.mitara.drivingmode.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.VoiceSearchProxy;
import com.mitara.drivingmode.search.SearchNaviPage;
import com.mitara.drivingmode.view.HeaderView;
import com.mitara.drivingmode.view.SRImageView;
import com.mitara.drivingmode.voice.RecognizeMode;

public class NaviSettingsHomePage extends AbsSettingsPage {

    /**
     * mType is set here and kept in the arguments under "page_type" too, so a page the system
     * re-creates through the no-argument constructor reads it back in onCreate.
     */
    @SuppressLint("ValidFragment")
	public NaviSettingsHomePage(int type) {
        mType = type;
        Bundle arg = new Bundle();
        arg.putInt("page_type", type);
        setArguments(arg);
    }
    
    /**
     * Used by fragment re-creation only; mType comes from the arguments in onCreate. clone()
     * rebuilds with the int constructor.
     */
    public NaviSettingsHomePage() {
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext =getActivity();
        // Falls back to the current mType when the key is missing, which keeps the value set by
        // the int constructor.
        if (getArguments() != null) {
            mType = getArguments().getInt("page_type", mType);
        }
    }
	
	@Override
	public BasePage clone() {
		NaviSettingsHomePage page = new NaviSettingsHomePage(mType);
		copyParams(page);
		return page;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	log("onCreateView, " + Thread.currentThread());

    	View rootView = inflater.inflate(R.layout.navi_settings_home, null);
    	mHeaderView = (HeaderView) rootView.findViewById(R.id.header);
    	// Any type other than 1 shows the company title, the same split that the pick type below
    	// uses.
    	mHeaderView.setTitle((mType == 1) ? R.string.navi_setting_home :
    		R.string.navi_setting_company);
    	mHeaderView.setOnBackClickListener(new NaviSettingsHomeBackListener(this));
    	resetHeader();

        mSRView = (SRImageView) rootView.findViewById(R.id.home_search_microphone);
        mVoiceSearchTV = (TextView) rootView.findViewById(R.id.voice_prompt);
        String pickType = (mType == 1) ? "PICK_HOME" :
                "PICK_COMPANY";
        // The handler gets this page, the pick key, NAVI recognition mode and the microphone view;
        // both listeners are attached right after creation, before the view is returned.
        mSRProxy = new VoiceSearchResultHandler(this, pickType,
                RecognizeMode.NAVI, mSRView);
        mSRProxy.setSearchOptListener(getSearchOptListener());
        mSRProxy.setVoiceSearchStateChangeListener(getVoiceSearchStateChangeListener());
        mKeyBoardView = (LinearLayout) rootView.findViewById(R.id.search_keyboard);
        mKeyBoardView.setOnClickListener(new NaviSettingsHomeSearchListener(this));
        return rootView;
    }

	private ResultCallback getVoiceSearchStateChangeListener() {
        return new VoiceSearchCallback(this);
    }
	
	/**
	 * Passes mType under "page_type" and copies mCategory, so the search page works on the same
	 * destination kind and category as this one.
	 */
	final void startSearchPage() {
        BasePage page = new SearchNaviPage();
        Bundle arg = new Bundle();
        arg.putInt("page_type", mType);
        page.setArguments(arg);
        page.mCategory = mCategory;
        startFragmentNoStack(page);
    }

	int mType;
    Context mContext;
    TextView mVoiceSearchTV;
    
    private HeaderView mHeaderView;
    private SRImageView mSRView;
    private VoiceSearchProxy mSRProxy;
    private LinearLayout mKeyBoardView;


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

    private ResultCallback getSearchOptListener() {
        return new HomePickResultCallback(this);
    }
}
