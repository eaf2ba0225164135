/*
 * Routes taps on contact rows: favorite and call-log rows dial their number, the expand row
 * expands the list, and the dial-pad row opens DialPage; other types, voice rows included, do
 * nothing.
 */
package com.mitara.drivingmode.contacts;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.util.Utils;

class ContactsItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsPage page;

    ContactsItemClickListener(ContactsPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns early whenever Utils.checkLongClick() reports true.
        if (Utils.checkLongClick()) {
            return;
        }
        ContactItem detail =(ContactItem) page.mAdapter.getItem(position);
        if (detail != null) {
            switch (detail.itemType) {
            case CALLLOG:
            case FAVORITE:
                String phone = detail.number;
                // Rows with no number are not dialed.
                if (!TextUtils.isEmpty(phone)) {
                    DrivingModeController.getInstance().dial(phone);
                }
                break;
            case EXPAND:
                page.doExpand();
                break;
            case DIALPAD:
                page.startPage(new DialPage());
                break;
            default:
                break;
            }
        }
    }
}
