// Stand-in for the AMap search SDK (not the real library): the checked error of a search.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
