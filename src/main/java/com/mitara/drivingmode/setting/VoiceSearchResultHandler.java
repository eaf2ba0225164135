/*
 * Plugs into VoiceSearchProxy. parseResult turns a recognition result into either a keyword or a
 * spoken warning, and startOption runs the POI search with that keyword and the proxy's callback.
 */
package com.mitara.drivingmode.setting;

import android.text.TextUtils;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.VoiceSearchProxy;
import com.mitara.drivingmode.navi.NaviTextResult;
import com.mitara.drivingmode.view.SRImageView;
import com.mitara.drivingmode.voice.RecognizeMode;

/**
 * Voice search on the home/company address page: the recognized keyword runs a POI search whose
 * result goes to the page's pick callback.
 */
class VoiceSearchResultHandler extends VoiceSearchProxy {
    final NaviSettingsHomePage page;

    VoiceSearchResultHandler(NaviSettingsHomePage page, String pickType, RecognizeMode mode, SRImageView view) {
        super(pickType, mode, view);
        this.page = page;
    }

    /**
     * Only a NaviTextResult yields a keyword. Code 2 speaks the result title, or the empty-result
     * message when there is no title; code 4 speaks the start failure message.
     */
    @Override
    public Object parseResult(ItemInfo result) {
        String keyword = null;
        if (result instanceof NaviTextResult) {
            keyword = ((NaviTextResult) result).keyword;
        } else if (2 == result.code) {
            if (!TextUtils.isEmpty(result.title)) {
                // When result.index is 20017, the title is replaced with the init_voice_fial text.
                // That happens before the error comparison below.
                if (result.index == 20017) {
                    result.title = DMApp.getAppContext().getString(R.string.init_voice_fial);
                }
                // The search_result_error text is matched case-insensitively and replaced with
                // search_result_empty, so both cases produce the same warning.
                if (page.mContext.getString(R.string.search_result_error).equalsIgnoreCase(result.title)) {
                    result.title = page.mContext.getString(R.string.search_result_empty);
                }
                DrivingModeController.getInstance().playWarningTts(result.title, null);
            } else {
                DrivingModeController.getInstance().playWarningTts(DMApp.getAppContext().getString(R.string.search_result_empty), null);
            }
        } else if (4 == result.code) {
            DrivingModeController.getInstance().playWarningTts(DMApp.getAppContext().getString(R.string.start_voice_search_failer), null);
        }
        // Every path except a NaviTextResult returns null.
        return keyword;
    }

    @Override
    public void startOption(ResultCallback callback, Object keyword) {
        // The keyword is cast back to a String, so it must be the value that parseResult returned.
        DrivingModeController.getInstance().searchPoi((String) keyword, callback);
    }
}
