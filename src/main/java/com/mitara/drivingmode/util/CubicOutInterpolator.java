/*
 * Cubic ease-out curve f(t)=(t−1)³+1 with a fast start; for example, 0.5 maps to 0.875.
 */
package com.mitara.drivingmode.util;

final class CubicOutInterpolator extends CubicInterpolator {

    @Override
    public final float getInterpolation(float input) {
        input -= 1.0f;
        return input * (input * input) + 1;
    }

    @Override
    public String toString() {
        return "CubicInterpolator.OUT";
    }
}
