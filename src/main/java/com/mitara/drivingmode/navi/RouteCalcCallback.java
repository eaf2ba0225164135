package com.mitara.drivingmode.navi;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.mitara.drivingmode.PageEventListener;
import com.mitara.drivingmode.IntStringPair;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One-shot listener for a single route calculation. It reports the result with the caller's token,
 * then removes itself from the navigator.
 */
final class RouteCalcCallback extends NaviListenerLogger
{
  final PageEventListener callback;
  final Object token;
  final AMapNavi navi;

  RouteCalcCallback(PageEventListener paramPageEventListener, Object paramObject, AMapNavi paramAMapNavi)
  {
    this.callback = paramPageEventListener;
    this.token = paramObject;
    this.navi = paramAMapNavi;
  }

  @Override
  public void onCalculateMultipleRoutesSuccess(int[] paramArrayOfInt)
  {
    NaviHelper.log("onCalculateMultipleRoutesSuccess");
    super.onCalculateMultipleRoutesSuccess(paramArrayOfInt);
    // Deduplication runs only when more than one route came back. Routes with the same total
    // length and time as an earlier one are dropped, and the first occurrence is kept.
    if ((paramArrayOfInt != null) && (paramArrayOfInt.length > 1))
    {
      // drop routes that have the same length and time as an earlier one
      ArrayList localArrayList4 = new ArrayList();
      ArrayList localArrayList3 = new ArrayList();
      for (int i = 0; i < paramArrayOfInt.length; i++)
      {
        AMapNaviPath localAMapNaviPath = (AMapNaviPath)NaviHelper.naviInstance.getNaviPaths().get(Integer.valueOf(paramArrayOfInt[i]));
        Iterator localIterator = localArrayList3.iterator();
        boolean bool = true;
        while (localIterator.hasNext())
        {
          AMapNaviPath localAMapNaviPath1 = (AMapNaviPath)localIterator.next();
          if ((localAMapNaviPath1.getAllLength() == localAMapNaviPath.getAllLength()) && (localAMapNaviPath1.getAllTime() == localAMapNaviPath.getAllTime()))
          {
            bool = false;
            break;
          }
        }
        if (bool)
        {
          localArrayList4.add(Integer.valueOf(paramArrayOfInt[i]));
          localArrayList3.add(localAMapNaviPath);
        }
      }
      paramArrayOfInt = new int[localArrayList4.size()];
      int k = localArrayList4.size();
      for (int j = 0; j < k; j++)
        paramArrayOfInt[j] = ((Integer)localArrayList4.get(j)).intValue();
    }
    if (this.callback != null)
      this.callback.onRouteResult(0, null, paramArrayOfInt, this.token);
    // Removal comes after reporting, so this callback never fires for a later calculation.
    NaviHelper.removeNaviListener(this.navi, this);
  }

  @Override
  public void onCalculateRouteFailure(int paramInt)
  {
    NaviHelper.log("onCalculateRouteFailure, " + paramInt);
    super.onCalculateRouteFailure(paramInt);
    if (this.callback != null)
      this.callback.onRouteResult(-1, IntStringPair.of(paramInt), null, this.token);
    NaviHelper.removeNaviListener(this.navi, this);
  }

  @Override
  public void onCalculateRouteSuccess()
  {
    NaviHelper.log("onCalculateRouteSuccess");
    super.onCalculateRouteSuccess();
    if (this.callback != null)
      this.callback.onRouteResult(0, null, new int[1], this.token);
    NaviHelper.removeNaviListener(this.navi, this);
  }
}
