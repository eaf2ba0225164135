/*
 * Handles navigation voice search. parseResult turns a recognition result into a search keyword,
 * and startOption runs a POI search for a keyword through the controller. Only a NaviTextResult
 * yields a keyword. Results with code 2 or 4 instead speak a warning through the controller's
 * text-to-speech and yield null. The page is kept for string lookups.
 */
package com.mitara.drivingmode.navi;

import android.text.TextUtils;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.VoiceSearchProxy;
import com.mitara.drivingmode.view.SRImageView;
import com.mitara.drivingmode.voice.RecognizeMode;

class NaviVoiceSearchProxy extends VoiceSearchProxy {
    final NaviPage page;

    public NaviVoiceSearchProxy(NaviPage page, RecognizeMode mode, SRImageView view) {
        super(mode, view);
        this.page = page;
    }

    @Override
    public Object parseResult(ItemInfo result) {
        return handleResult(result);
    }

    @Override
    public void startOption(ResultCallback callback, Object keyword) {
        // The keyword is cast to String, the type handleResult returns.
        querySearch(callback, (String) keyword);
    }

    /**
     * Any result that is not a NaviTextResult returns null. Codes 2 and 4 first speak a warning;
     * every other code does nothing.
     */
    public String handleResult(ItemInfo result) {
        String keyword = null;
        if (result instanceof NaviTextResult) {
            keyword = ((NaviTextResult) result).keyword;
        } else if (2 == result.code) {
            // For code 2, the result's own title is spoken when it is non-empty; an empty title
            // falls back to the search_result_empty string.
            if(result != null && !TextUtils.isEmpty(result.title)){
                // Index 20017 replaces the title with the init_voice_fial string before it is
                // spoken.
                if(result.index == 20017){
                    result.title = DMApp.getAppContext().getString(R.string.init_voice_fial);
                }

                // Runs after that replacement. A title equal, ignoring case, to the
                // search_result_error string is spoken as search_result_empty instead.
                if (page.mContext.getString(R.string.search_result_error).
                        equalsIgnoreCase(result.title)) {
                    result.title = page.mContext.getString(R.string.search_result_empty);
                }
                DrivingModeController.getInstance().playWarningTts(result.title, null);

            }else{
                DrivingModeController.getInstance().playWarningTts(DMApp.getAppContext().getString(R.string.search_result_empty), null);
            }

        } else if (4 == result.code) {
            // Code 4 always speaks the fixed start_voice_search_failer string, whatever the
            // result's title.
            DrivingModeController.getInstance().playWarningTts(DMApp.getAppContext().getString(R.string.start_voice_search_failer), null);
        }
        return keyword;
    }

    public void querySearch(ResultCallback callback, String keyword) {
        // The keyword and callback are passed unchanged to the controller's POI search.
        DrivingModeController.getInstance().searchPoi(keyword, callback);
    }
}
