/*
 * Immutable record of one route segment's traffic status code and its length; the constructor
 * takes the status before the length.
 */
package com.mitara.drivingmode.navi;

public class RouteStatus {
    private int length;
    private int status;

    public RouteStatus(int status, int length) {
        this.status = status;
        this.length = length;
    }

    public int getStatus() {
        return this.status;
    }

    public int getLength() {
        return this.length;
    }
}
