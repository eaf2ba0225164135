/*
 * Finishes a card's hide animation: when the animation ends, the card and its holder's container
 * are hidden, the card returns to idle and the optional callback gets a null result.
 */
package com.mitara.drivingmode.navi;

import android.view.View;
import android.view.animation.Animation;

import com.mitara.drivingmode.ResultCallback;

class HideAnimationListener implements Animation.AnimationListener { 
    final NaviCard card;
    final ResultCallback callback;
    
    HideAnimationListener(NaviCard card, ResultCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The card is hidden only at the end, so it stays visible while the animation plays;
        // card.holder must already be set by this point.
        card.setVisibility(View.GONE);
        card.holder.container.setVisibility(View.GONE);
        card.state = CardState.IDLE;
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
