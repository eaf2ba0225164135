/*
 * Applies the width listener's layout params to its card, reading them only when run, so the
 * latest width wins.
 */
package com.mitara.drivingmode.navi;

class LayoutParamsUpdater implements Runnable {
    final CardWidthAnimatorListener owner;
    LayoutParamsUpdater(CardWidthAnimatorListener owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.card.setLayoutParams(owner.layoutParams);
    }
}
