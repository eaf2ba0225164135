/*
 * Orders destination items by straight-line distance from a fixed origin, nearest first;
 * NaviHelper.sortByDistance builds one from the current location and hands it to Collections.sort.
 */
package com.mitara.drivingmode.navi;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.Comparator;

final class DistanceComparator
  implements Comparator
{
  final LatLng origin;

  DistanceComparator(LatLng origin)
  {
    this.origin = origin;
  }

  @Override
  public int compare(Object a, Object b)
  {
    return compareDistance((DestItem)a, (DestItem)b);
  }

  /**
   * Both distances are recomputed on every comparison, and Float.compare returns a negative value
   * when a is closer, which gives nearest-first order.
   */
  public int compareDistance(DestItem a, DestItem b)
  {
    LatLng latLngA = new LatLng(a.latitude, a.longitude);
    LatLng latLngB = new LatLng(b.latitude, b.longitude);
    float distanceA = AMapUtils.calculateLineDistance(this.origin, latLngA);
    float distanceB = AMapUtils.calculateLineDistance(this.origin, latLngB);
    return Float.compare(distanceA, distanceB);
  }
}
