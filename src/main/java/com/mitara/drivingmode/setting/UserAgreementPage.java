/*
 * Shows a bundled HTML agreement text in a WebView, picking a day or night file and a country file
 * from the app assets. onCreate records the day/night flag. onCreateView inflates the layout and
 * calls initWebView, which sets up the WebView for local content and loads the URL from
 * getInfoFile. getInfoFile checks the chosen asset through isAssetFileExist and returns null when
 * it is missing; then nothing is loaded. onDestroy clears and destroys the WebView.
 */
package com.mitara.drivingmode.setting;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;

import java.io.IOException;
import java.io.InputStream;

public class UserAgreementPage extends AbsSettingsPage {

    /**
     * Six asset URLs, a day file and a night file for each of CN, TW and US; all start with the
     * same asset prefix, which getInfoFile strips before it checks that the file exists.
     */
    private static final String USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_CN = "file:///android_asset/html/smartisan_experience_plan_content_cn.html";
    private static final String USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_TW = "file:///android_asset/html/smartisan_experience_plan_content_tw.html";
    private static final String USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_US = "file:///android_asset/html/smartisan_experience_plan_content_us.html";
    private static final String USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_CN = "file:///android_asset/html/smartisan_experience_plan_content_night_cn.html";
    private static final String USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_TW = "file:///android_asset/html/smartisan_experience_plan_content_night_tw.html";
    private static final String USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_US = "file:///android_asset/html/smartisan_experience_plan_content_night_us.html";


    private ScrollView mScrollView;
    private WebView mWebview;

    private HeaderView mHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so a day/night switch while the page exists does not change which file
        // is shown.
        mIsDayTimeMode = Utils.getDayTimeMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_user_agreement_setting, null);

        mScrollView = view.findViewById(R.id.useragree_scroll_view);
        mWebview = view.findViewById(R.id.experience_plan_info);

        // Called before the header is set up, so loading starts as soon as the view is inflated.
        initWebView();

        mHeaderView = (HeaderView) view.findViewById(R.id.header);
        mHeaderView.setTitle(R.string.user_agreement);
        mHeaderView.setOnBackClickListener(new UserAgreementBackListener(this));
        resetHeader();

        return view;
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mScrollView is used without a null check, so onDestroy expects onCreateView to have run.
        mScrollView.removeAllViews();
        if(mWebview != null) {
            mWebview.removeAllViews();
            mWebview.freeMemory();
            // destroy comes last because a destroyed WebView must not be used again.
            mWebview.destroy();
        }
    }

    void initWebView(){
        // Alpha 0 makes the WebView background fully transparent, so the page background shows
        // through.
        mWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings settings = mWebview.getSettings();
        settings.setSaveFormData(false);
        // Network loads are blocked and JavaScript is off, so only the local asset file is
        // rendered.
        settings.setBlockNetworkLoads(true);
        settings.setJavaScriptEnabled(false);
        settings.setUseWideViewPort(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);

        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        // This second call overrides the earlier setUseWideViewPort(false), so the wide viewport
        // ends up on.
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // On API levels below 19 the background alpha is 1 out of 255 instead of 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebview.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }


        String infoFile = getInfoFile();
        // A null result, meaning no matching asset, leaves the WebView empty.
        if(infoFile != null) {
            mWebview.loadUrl(infoFile);
        }
    }

    /* return html experience info file path from here. */
    private String getInfoFile() {
        // substring(22) strips the "file:///android_asset/" prefix to get the asset path
        if(mIsDayTimeMode == true) {
            // The country of the configuration locale picks the file, and any country other than
            // CN or TW uses the US file: with country "JP" in night mode, NIGHT_US is checked.
            if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                // If the chosen file is missing, no other country's file is tried and the method
                // returns null.
                if (isAssetFileExist(USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_CN.substring(22))) {
                    return USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_CN;
                }
            } else if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
                if (isAssetFileExist(USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_TW.substring(22))) {
                    return USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_TW;
                }
            } else if (getResources().getConfiguration().locale.getCountry().equals("US")) {
                if (isAssetFileExist(USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_US.substring(22))) {
                    return USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_US;
                }
            } else {
                if (isAssetFileExist(USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_US.substring(22))) {
                    return USERAGREEMENT_INFO_FILE_SMARTISAN_DAY_US;
                }
            }
        } else {
            // Night mode uses the same country rules as the day branch, with the night files.
            if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                if (isAssetFileExist(USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_CN.substring(22))) {
                    return USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_CN;
                }
            } else if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
                if (isAssetFileExist(USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_TW.substring(22))) {
                    return USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_TW;
                }
            } else if (getResources().getConfiguration().locale.getCountry().equals("US")) {
                if (isAssetFileExist(USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_US.substring(22))) {
                    return USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_US;
                }
            } else {
                if (isAssetFileExist(USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_US.substring(22))) {
                    return USERAGREEMENT_INFO_FILE_SMARTISAN_NIGHT_US;
                }
            }
        }
        return null;
    }

    /**
     * Opens the asset only to test that it can be read and closes the stream at once; an
     * IOException, such as for a missing asset, gives false.
     */
    private boolean isAssetFileExist(String file){
        AssetManager am = getResources().getAssets();
        try {
            InputStream in;
            in = am.open(file);
            if(in != null) {
                in.close();
                return true;
            }
        } catch (IOException e) {
            return false;
        }
	// Reached only if open returned null without throwing.
	return false;
    }

}
