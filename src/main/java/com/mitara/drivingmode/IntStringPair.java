package com.mitara.drivingmode;

public class IntStringPair {
    public int value;
    public String text;

    /**
     * key is stored in value and the string argument in text.
     */
    public IntStringPair(int key, String value) {
        this.value = key;
        this.text = value;
    }

    /**
     * text stays null.
     */
    public static IntStringPair of(int key) {
        return new IntStringPair(key, null);
    }
}
