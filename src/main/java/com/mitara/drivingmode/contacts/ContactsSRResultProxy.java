/*
 * Connects contacts voice recognition to the contacts page: parseResult turns a recognition
 * ItemInfo into a contact list, and startOption hands that list to showSearchResults. A
 * ContactsSRResult yields its contacts, while a result with code 2 plays a spoken warning and
 * yields null. A non-empty list opens a ContactsSRResultPage, and an empty or null one plays the
 * no-results warning.
 */
package com.mitara.drivingmode.contacts;

import android.text.TextUtils;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.VoiceSearchProxy;
import com.mitara.drivingmode.view.SRImageView;
import com.mitara.drivingmode.voice.RecognizeMode;

import java.util.ArrayList;

class ContactsSRResultProxy extends VoiceSearchProxy {

    final ContactsPage page;

    public ContactsSRResultProxy(ContactsPage page, RecognizeMode recognizeMode, SRImageView srImageView) {
        super(recognizeMode, srImageView);
        this.page = page;
    }

    @Override
    public Object parseResult(ItemInfo info) {
        return handleResult(info);
    }

    @Override
    public void startOption(ResultCallback callback, Object object) {
        // The cast accepts null, which showSearchResults treats as no results.
        ArrayList list = (ArrayList) object;
        showSearchResults(callback, list);
    }

    public ArrayList handleResult(ItemInfo info) {
        ArrayList list = null;
        // Any other info must be non-null, since its code is read next.
        if (info instanceof ContactsSRResult) {
            page.log("ContactsSRResult instance");
            ContactsSRResult result = (ContactsSRResult) info;
            list = result.contacts;
            page.log("list: " + list);
        } else if (2 == info.code) {
            int promptResId = R.string.search_contacts_result_empty;
            // A title equal to the search_result_error string, ignoring case, is replaced by the
            // empty-result text.
            if (!TextUtils.isEmpty(info.title)
                    && page.mContext.getString(R.string.search_result_error).equalsIgnoreCase(
                            info.title)) {
                info.title = page.mContext
                        .getString(R.string.search_contacts_result_empty);
            }
            // The index picks the fallback resource used when the title is empty: 3 gives
            // no_local_contacts, 4 gives start_voice_search_failer, and any other index gives
            // search_contacts_result_empty.
            if (3 == info.index) {
                promptResId = R.string.no_local_contacts;
            } else if (4 == info.index) {
                promptResId = R.string.start_voice_search_failer;
            }
            // Index 20017 overrides any title with the init_voice_fial string from the application
            // context.
            if (info.index == 20017){
                info.title = DMApp.getAppContext().getString(R.string.init_voice_fial);
            }
            // For example, an empty title with index 3 speaks the no_local_contacts text, while a
            // non-empty title is spoken as it is.
            String prompt = TextUtils.isEmpty(info.title) ? page.mContext
                    .getString(promptResId) : info.title;
            DrivingModeController.getInstance().playWarningTts(prompt, null);
        }
        return list;
    }

    public void showSearchResults(ResultCallback callback, ArrayList list) {
        if (list != null && list.size() > 0) {
            page.log("==============================");
            // Logs each match and its numbers; list entries must be ContactMatch.
            for (ContactMatch contact : (ArrayList<ContactMatch>) list) {
                page.log(contact.name);
                if (contact.numbers != null
                        && contact.numbers.size() > 0) {
                    for (String number : (ArrayList<String>) contact.numbers) {
                        page.log(number);
                    }
                }
            }
            page.log("-----------------------------");

            // start fragment
            if (page.isVisible()) {
                BasePage newPage = new ContactsSRResultPage(list);
                page.log("new ContactsSRResultPage: " + newPage.hashCode());
                page.startFragmentNoStack(newPage);
            }
        } else {
            DrivingModeController.getInstance().playWarningTts(
                    page.mContext.getString(R.string.search_contacts_result_empty), null);
        }
    }
}
