/*
 * Voice-search proxy for the offline-map list, built in OFFLINE_MAP recognition mode. parseResult
 * turns a recognition result either into search text or into a spoken warning. startOption then
 * runs an offline city search with that text and opens a result page through the page handler.
 * Only a SearchItemInfo yields text; every other result returns null.
 */
package com.mitara.drivingmode.setting;

import android.text.TextUtils;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.VoiceSearchProxy;
import com.mitara.drivingmode.view.SRImageView;
import com.mitara.drivingmode.voice.RecognizeMode;

import java.util.List;

class OfflineMapVoiceSearchProxy extends VoiceSearchProxy {

    final OfflineMapPage page;

    public OfflineMapVoiceSearchProxy(OfflineMapPage page, SRImageView srImageView) {
        super(RecognizeMode.OFFLINE_MAP, srImageView);
        this.page = page;
    }

    public String handleResult(ItemInfo info)  {
        String synData = null;
        // Success path: the recognized text becomes the option that startOption later receives.
        if (info instanceof SearchItemInfo)  {
            synData = ((SearchItemInfo)info).text;
        } else {
            // Code 2 speaks the result title. Index 20017 swaps in the voice-init failure text,
            // the generic search-error text becomes the empty-result text, and a missing title
            // also falls back to the empty-result text. Code 4 speaks the search-start failure,
            // and any other code stays silent.
            if (2 == info.code) {
                if (info != null && !TextUtils.isEmpty(info.title)) {
                    if (info.index == 20017) {
                        info.title = DMApp.getAppContext().getString(R.string.init_voice_fial);
                    }
                    if (page.mContext.getString(R.string.search_result_error).equalsIgnoreCase(info.title)) {
                        info.title = page.mContext.getString(R.string.search_result_empty);
                    }
                    DrivingModeController.getInstance().playWarningTts(info.title, null);
                } else {
                    DrivingModeController.getInstance().playWarningTts(DMApp
                    .getAppContext().getString(R.string.search_result_empty), null);
                }
            } else if (4 == info.code) {
                DrivingModeController.getInstance().playWarningTts(DMApp.getAppContext().getString(R.string.start_voice_search_failer), null);
            }
        }
        return synData;
    }

    @Override
    public Object parseResult(ItemInfo info) {
        return handleResult(info);
    }

    @Override
    public void startOption(ResultCallback callback, Object selectOption) {
        // The option is the String returned by handleResult, and a null passes through to
        // searchOffline unchanged.
        String synData = (String) selectOption;
        searchOffline(callback, synData);
    }

    public void searchOffline(ResultCallback callback, String searchText) {
        page.log("search in OfflineMapSRProxy : " + searchText);
        // A null result speaks the empty-result warning, while any non-null list, even an empty
        // one, opens the result page.
        List suggestionData = DrivingModeController.getInstance().searchOfflineMapCity(searchText);
        if (suggestionData != null) {
            page.mHandler.post(new ShowSearchResultRunnable(this, suggestionData));
        } else {
            DrivingModeController.getInstance().playWarningTts(DMApp.getAppContext().getString(R.string.search_result_empty), null);
        }
    }
}
