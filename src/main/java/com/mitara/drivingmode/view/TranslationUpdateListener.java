/*
 * Animator listener that copies each animated float into the vertical translation of the scroll
 * view's content view.
 */
package com.mitara.drivingmode.view;

import android.animation.ValueAnimator;

class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final PageScrollView scrollView;
    TranslationUpdateListener(PageScrollView pageScrollView) {
		this.scrollView = pageScrollView;
	}
	@Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Float values, or this cast fails.
        float v = (Float) animator.getAnimatedValue();
        scrollView.contentView.setTranslationY(v);
    }
}
