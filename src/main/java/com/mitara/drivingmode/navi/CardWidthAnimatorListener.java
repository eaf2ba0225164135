/*
 * Animates a card's width. On each animator frame the integer value is written into the shared
 * layout params, and a posted updater then applies those params to the card.
 */
package com.mitara.drivingmode.navi;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class CardWidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final NaviCard card;
    final ViewGroup.LayoutParams layoutParams;
    
    CardWidthAnimatorListener(NaviCard card, ViewGroup.LayoutParams layoutParams) {
        this.card = card;
        this.layoutParams = layoutParams;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        layoutParams.width = (Integer) animator.getAnimatedValue();
        card.post(new LayoutParamsUpdater(this));
    }
}
