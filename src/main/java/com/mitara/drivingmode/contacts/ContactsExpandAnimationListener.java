/*
 * Finishes the expand animation on the contacts page: it drops the expand row, marks each hidden
 * item as shown, and then releases the controller's action lock.
 */
package com.mitara.drivingmode.contacts;

import android.view.animation.Animation;

import com.mitara.drivingmode.DrivingModeController;

import java.util.ArrayList;

class ContactsExpandAnimationListener implements Animation.AnimationListener {

    final ContactsPage page;

    ContactsExpandAnimationListener(ContactsPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        page.mAdapter.removeExpandItem();
        // mHiddenItemList must hold ContactItem entries in an ArrayList, or this cast throws.
        for (ContactItem item : (ArrayList<ContactItem>) page.mHiddenItemList) {
            if (!item.shownInList) {
                item.shownInList = true;
            }
        }
        // Passing false unlocks controller actions once the list has been updated.
        DrivingModeController.getInstance().lockAction(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
