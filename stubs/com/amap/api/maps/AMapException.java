// Stand-in for the AMap map SDK (not the real library): the checked error of the offline-map calls.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
