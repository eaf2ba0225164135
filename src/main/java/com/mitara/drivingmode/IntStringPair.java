/*
 * Mutable holder for an int and an optional string; of() leaves the text null.
 */
package com.mitara.drivingmode;

public class IntStringPair {
    public int value;
    public String text;

    public IntStringPair(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public static IntStringPair of(int value) {
        return new IntStringPair(value, null);
    }
}
