package com.mitara.drivingmode.navi;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.mitara.drivingmode.ResultCallback;

import java.util.ArrayList;

/**
 * Passes AMap fixes on to the manager's listener list.
 */
class LocationChangeListener implements AMapLocationListener {
    final LocationManager2 manager;

    LocationChangeListener(LocationManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is dropped. A nonzero error code is only logged and never reaches listeners.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {

                DestItem d = new DestItem(aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                        aMapLocation.getCityCode(), aMapLocation.getCity());

                // Each listener gets its own event, but all events share one DestItem. The loop runs
                // over a copy, so a listener may remove itself from inside onResult.
                for (ResultCallback l : new ArrayList<ResultCallback>(manager.listeners)) {
                    l.onResult(new DestItemEvent(d));
                }

            } else {
                LocationManager2.log("location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
}
