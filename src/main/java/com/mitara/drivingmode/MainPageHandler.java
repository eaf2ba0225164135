/*
 * Swaps the three music buttons' backgrounds in response to MainPage's messages: each halo code
 * shows a glow drawable and the matching restore code puts back that button's selector.
 */
package com.mitara.drivingmode;

import android.os.Handler;
import android.os.Message;

import com.draberen.drivingmode.R;

class MainPageHandler extends Handler {
    final MainPage page;

    MainPageHandler(MainPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 10 and 20 drive next, 30 and 40 prev, 50 to 80 play/pause; 10, 30, 50 and 70 set
        // halos, 20, 40, 60 and 80 restore selectors. Other codes are ignored.
        switch (msg.what) {
            case 10:
                page.mBtnNext.setBackgroundResource(R.drawable.layer_main_next_halo);
                break;
            case 20:
                page.mBtnNext.setBackgroundResource(R.drawable.selector_main_page_music_next);
                break;
            case 30:
                page.mBtnPrev.setBackgroundResource(R.drawable.layer_main_prev_halo);
                break;
            case 40:
                page.mBtnPrev.setBackgroundResource(R.drawable.selector_main_page_music_prev);
                break;
            case 50:
                page.mBtnPlayPause.setBackgroundResource(R.drawable.layer_main_play_halo);
                break;
            case 60:
                page.mBtnPlayPause.setBackgroundResource(R.drawable.selector_main_page_music_play);
                break;
            case 70:
                page.mBtnPlayPause.setBackgroundResource(R.drawable.layer_main_pause_halo);
                break;
            case 80:
                page.mBtnPlayPause.setBackgroundResource(R.drawable.selector_main_page_music_pause);
                break;
        }
    }
}
