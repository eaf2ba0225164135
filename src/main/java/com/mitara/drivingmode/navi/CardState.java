/*
 * Names the states of a navigation card: idle, or running its show or hide animation.
 */
package com.mitara.drivingmode.navi;

enum CardState {
    IDLE, ANIM_SHOW, ANIM_HIDE
}
