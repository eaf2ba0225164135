/*
 * Calls the page's goBack on each click, except when Utils.checkShortClick returns true; then the
 * click does nothing.
 */
package com.mitara.drivingmode.setting;

import android.view.View;

import com.mitara.drivingmode.util.Utils;

/**
 * 播报模式设置页的返回按钮监听，快速连续点击时忽略
 */
class BroadcastBackClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (Utils.checkShortClick()) {
            return;
        }
        page.goBack();
    }

    /**
     * Set once by the constructor; its goBack is the only call the listener makes.
     */
    final BroadcastModeSettingPage page;

    BroadcastBackClickListener(BroadcastModeSettingPage page) {
        this.page = page;
    }
}
