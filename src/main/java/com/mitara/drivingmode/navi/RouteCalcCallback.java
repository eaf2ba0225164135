/*
 * One-shot listener that NaviHelper.calculateRoute creates for a single route request. It forwards
 * the engine's route outcome, with the caller's token, to a PageEventListener and then detaches
 * itself from the engine. Each handler lets the parent class process the event first.
 */
package com.mitara.drivingmode.navi;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.mitara.drivingmode.PageEventListener;
import com.mitara.drivingmode.IntStringPair;

import java.util.ArrayList;
import java.util.Iterator;

final class RouteCalcCallback extends NaviListenerLogger
{
  final PageEventListener callback;
  final Object token;
  final AMapNavi navi;

  RouteCalcCallback(PageEventListener callback, Object token, AMapNavi navi)
  {
    this.callback = callback;
    this.token = token;
    this.navi = navi;
  }

  @Override
  public void onCalculateMultipleRoutesSuccess(int[] routeIds)
  {
    NaviHelper.log("onCalculateMultipleRoutesSuccess");
    super.onCalculateMultipleRoutesSuccess(routeIds);
    // A single id passes through unfiltered. With several ids, any id whose path has the same
    // total length and time as an earlier kept one is dropped, so ids [5, 6, 7] where 5 and 6
    // match become [5, 7].
    if ((routeIds != null) && (routeIds.length > 1))
    {
      // drop routes that have the same length and time as an earlier one
      ArrayList ids = new ArrayList();
      ArrayList paths = new ArrayList();
      for (int i = 0; i < routeIds.length; i++)
      {
        AMapNaviPath path = NaviHelper.naviInstance.getNaviPaths().get(Integer.valueOf(routeIds[i]));
        Iterator it = paths.iterator();
        boolean isNew = true;
        while (it.hasNext())
        {
          AMapNaviPath other = (AMapNaviPath)it.next();
          if ((other.getAllLength() == path.getAllLength()) && (other.getAllTime() == path.getAllTime()))
          {
            isNew = false;
            break;
          }
        }
        if (isNew)
        {
          ids.add(Integer.valueOf(routeIds[i]));
          paths.add(path);
        }
      }
      routeIds = new int[ids.size()];
      int count = ids.size();
      for (int j = 0; j < count; j++)
        routeIds[j] = ((Integer)ids.get(j)).intValue();
    }
    if (this.callback != null)
      this.callback.onRouteResult(0, null, routeIds, this.token);
    // Detaching after the report keeps this callback from handling a later route calculation.
    NaviHelper.removeNaviListener(this.navi, this);
  }

  @Override
  public void onCalculateRouteFailure(int errorCode)
  {
    NaviHelper.log("onCalculateRouteFailure, " + errorCode);
    super.onCalculateRouteFailure(errorCode);
    if (this.callback != null)
      this.callback.onRouteResult(-1, IntStringPair.of(errorCode), null, this.token);
    NaviHelper.removeNaviListener(this.navi, this);
  }

  @Override
  public void onCalculateRouteSuccess()
  {
    NaviHelper.log("onCalculateRouteSuccess");
    super.onCalculateRouteSuccess();
    // A single-route success reports one id, 0, because new int[1] is zero-filled.
    if (this.callback != null)
      this.callback.onRouteResult(0, null, new int[1], this.token);
    NaviHelper.removeNaviListener(this.navi, this);
  }
}
