/*
 * Runs around a card's show animation: the card is made visible as the animation starts, and when
 * it ends the card returns to idle and the optional callback gets a null result.
 */
package com.mitara.drivingmode.navi;

import android.view.View;
import android.view.animation.Animation;

import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.ResultCallback;

class ShowAnimationListener implements Animation.AnimationListener { 
    final NaviCard card;
    final ResultCallback callback;
    
    ShowAnimationListener(NaviCard card, ResultCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        NaviCard.log("showWithAnimation onAnimationStart");
        if (card.getVisibility() != View.VISIBLE) {
            card.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        card.state = CardState.IDLE;
        if (callback != null) {
            callback.onResult(null);
        }
        BasePage p = PageManager.getInstance().getCurrentPage();
        // The card takes clicks only while the current page is not the navigation map page; this
        // is checked once, at the end of each show.
        card.setClickable(!(p instanceof NaviMapPage));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
