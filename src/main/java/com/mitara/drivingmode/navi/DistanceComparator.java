package com.mitara.drivingmode.navi;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.Comparator;

/**
 * Orders DestItems by straight-line distance from origin, nearest first.
 */
final class DistanceComparator
  implements Comparator
{
  final LatLng origin;

  DistanceComparator(LatLng paramLatLng)
  {
    this.origin = paramLatLng;
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareDistance((DestItem)paramObject1, (DestItem)paramObject2);
  }

  public int compareDistance(DestItem paramDestItem1, DestItem paramDestItem2)
  {
    LatLng localLatLng1 = new LatLng(paramDestItem1.latitude, paramDestItem1.longitude);
    LatLng localLatLng2 = new LatLng(paramDestItem2.latitude, paramDestItem2.longitude);
    float f1 = AMapUtils.calculateLineDistance(this.origin, localLatLng1);
    float f2 = AMapUtils.calculateLineDistance(this.origin, localLatLng2);
    return Float.compare(f1, f2);
  }
}
