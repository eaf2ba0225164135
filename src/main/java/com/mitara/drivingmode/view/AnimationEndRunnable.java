/*
 * Posted runnable that tells the animator's listener its animation has ended, passing null as the
 * animation.
 */
package com.mitara.drivingmode.view;

class AnimationEndRunnable implements Runnable {
	final ListItemAnimator animator;

	AnimationEndRunnable(ListItemAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void run() {
	    animator.animationListener.onAnimationEnd(null);
	}
}
