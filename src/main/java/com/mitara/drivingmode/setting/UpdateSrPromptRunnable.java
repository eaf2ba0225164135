/*
 * Shows a voice-search result's subtitle in the list header's prompt, run on the UI thread by
 * ListSearchCallback. It does nothing until the header has created the prompt view.
 */
package com.mitara.drivingmode.setting;

import com.mitara.drivingmode.ItemInfo;

class UpdateSrPromptRunnable  implements Runnable {
    final ItemInfo item;
    final ListSearchCallback owner;

    UpdateSrPromptRunnable(ListSearchCallback listsearchcallback, ItemInfo iteminfo) {
        owner = listsearchcallback;
        item = iteminfo;
    }

    @Override
    public void run() {
        if (owner.adapter.page.mSRPrompt != null) {
            owner.adapter.page.mSRPrompt.setText(item.subtitle);
        }
    }
}
