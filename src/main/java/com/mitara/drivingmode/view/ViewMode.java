/*
 * Four view modes; IDLE, SR, REVERSE and SEARCH carry no extra data.
 */
package com.mitara.drivingmode.view;

enum ViewMode {
    IDLE, SR, REVERSE, SEARCH
}
