/*
 * Abstract base holding one public boolean flag, initially false.
 */
package com.mitara.drivingmode;

public abstract class FlagHolder {
    public boolean flag = false;
}
