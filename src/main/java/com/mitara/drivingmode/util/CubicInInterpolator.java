/*
 * Cubic ease-in curve f(t)=t³ with a slow start; for example, 0.5 maps to 0.125.
 */
package com.mitara.drivingmode.util;

final class CubicInInterpolator extends CubicInterpolator {

    @Override
    public final float getInterpolation(float input) {
        return input * input * input;
    }

    @Override
    public String toString() {
        return "CubicInterpolator.IN";
    }
}
