/*
 * Adapts the music page's voice search to VoiceSearchProxy. parseResult reduces an item to a
 * keyword array or to null, and startOption looks those keywords up and opens the result page.
 * Failure items are turned into a spoken warning instead.
 */
package com.mitara.drivingmode.music;

import android.text.TextUtils;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.VoiceSearchProxy;
import com.mitara.drivingmode.view.SRImageView;
import com.mitara.drivingmode.voice.RecognizeMode;

class SearchResultParser extends VoiceSearchProxy {
    final MusicPage page;

    public SearchResultParser(MusicPage musicPage, RecognizeMode recognizeMode, SRImageView srView) {
        super(recognizeMode, srView);
        this.page = musicPage;
    }

    // Forwards the untyped callbacks to the typed handlers below.
    @Override
    public Object parseResult(ItemInfo itemInfo) {
        return handleResult(itemInfo);
    }

    @Override
    public void startOption(ResultCallback resultCallback, Object result) {
        showResult(resultCallback, (String[]) result);
    }

    public String[] handleResult(ItemInfo itemInfo) {
        if (itemInfo instanceof SearchResultEvent) {
            return ((SearchResultEvent) itemInfo).results;
        }
        // Only code 2 produces speech; any other non-event item yields null without a sound.
        if (2 == itemInfo.code) {
            int id = R.string.search_result_empty;
            // A title equal to the error string, ignoring case, is replaced by the empty-result
            // text.
            if (!TextUtils.isEmpty(itemInfo.title) && this.page.mContext.getString(R.string.search_result_error).equalsIgnoreCase(itemInfo.title)) {
                itemInfo.title = this.page.mContext.getString(R.string.search_result_empty);
            }
            // The index picks the fallback text that is spoken only when the title is empty: 3
            // gives no_local_music, 4 gives start_voice_search_failer, and anything else gives
            // search_result_empty.
            if (3 == itemInfo.index) {
                id = R.string.no_local_music;
            } else if (4 == itemInfo.index) {
                id = R.string.start_voice_search_failer;
            }
            // Index 20017 overwrites the title with the init_voice_fial text, so that text is
            // spoken whatever the title was.
            if (itemInfo.index == 20017) {
                itemInfo.title = DMApp.getAppContext().getString(R.string.init_voice_fial);
            }
            this.page.log("error.des: " + itemInfo.title);
            DrivingModeController.getInstance().playWarningTts(TextUtils.isEmpty(itemInfo.title) ? this.page.mContext.getString(id) : itemInfo.title, null);
        }
        return null;
    }

    public void showResult(ResultCallback resultCallback, String[] keywords) {
        MusicResultSet[] resultSets = DrivingModeController.getInstance().findMusicByKeys(keywords);
        // A null or empty lookup speaks the empty-result warning instead of opening a page.
        if (resultSets != null && resultSets.length > 0) {
            this.page.startFragmentNoStack(new MusicSRResultPage(resultSets));
        } else {
            DrivingModeController.getInstance().playWarningTts(this.page.mContext.getString(R.string.search_result_empty), null);
        }
    }
}
