package com.mitara.drivingmode.navi;

import android.view.animation.Animation;

import com.mitara.drivingmode.DrivingModeController;

class ReplaceCardListener implements Animation.AnimationListener { 
    final NaviCard card;
    final CardViewHolder holder;
    
    ReplaceCardListener(NaviCard card, CardViewHolder holder) {
        this.card = card;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Moves the extra view to the new holder, removes the old holder's view and removes its navi
     * listener from the controller, then installs the new holder. Nothing happens if the card has
     * no holder.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (card.holder != null) {
            card.moveExtraView(holder);
            card.removeView(card.holder.root);
            DrivingModeController.getInstance().removeNaviListener(card.holder.item);
            card.holder = holder;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
