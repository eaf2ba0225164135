/*
 * Declares two no-argument callbacks, onStart and onFinish, returning nothing.
 */
package com.draberen.settings;

public interface StateCallback {
    void onFinish();

    void onStart();
}
