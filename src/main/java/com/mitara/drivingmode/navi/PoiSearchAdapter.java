package com.mitara.drivingmode.navi;

import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.ResultCallback;

import java.util.ArrayList;

/**
 * Converts asynchronous POI search results into a NaviListResult for the callback.
 */
final class PoiSearchAdapter
  implements PoiSearch.OnPoiSearchListener
{
  final ResultCallback callback;

  PoiSearchAdapter(ResultCallback paramResultCallback)
  {
    this.callback = paramResultCallback;
  }

  @Override
  public void onPoiItemSearched(PoiItem paramPoiItem, int paramInt)
  {
  }

  @Override
  public void onPoiSearched(PoiResult paramPoiResult, int paramInt)
  {
    NaviHelper.log("onPoiSearched, " + paramInt);
    ArrayList localArrayList = new ArrayList();
    // Only code 1000 is treated as success. Empty titles and duplicate titles are skipped, the
    // same as in searchPoi.
    if ((paramInt == 1000) && (paramPoiResult != null) && (paramPoiResult.getPois() != null))
    {
      nextItem:
      for (PoiItem localPoiItem : (ArrayList<PoiItem>) paramPoiResult.getPois())
      {
        String str1 = localPoiItem.getTitle();
        if (TextUtils.isEmpty(str1))
          continue;
        // skip titles that are already in the list
        for (Object localObject : localArrayList)
        {
          if (str1.equals(((DestItem) localObject).city))
            continue nextItem;
        }
        DestItem localDestItem = new DestItem(localPoiItem.getLatLonPoint().getLatitude(), localPoiItem.getLatLonPoint().getLongitude(), localPoiItem.getCityCode(), localPoiItem.getCityName(), localPoiItem.getAdName(), localPoiItem.getTitle(), localPoiItem.getSnippet());
        localArrayList.add(localDestItem);
        NaviHelper.log(localPoiItem.getTitle() + ", " + localPoiItem.getSnippet() + ", " + localPoiItem.getCityName() + ", " + localPoiItem.getTypeDes() + ", " + localPoiItem.getAdName());
      }
    }
    // On success the list is delivered even if it is empty. Any other code is reported as an
    // ItemInfo with code 2.
    if (paramInt == 1000)
    {
      NaviHelper.sortByDistance(localArrayList);
      NaviListResult localNaviListResult = new NaviListResult(localArrayList);
      this.callback.onResult(localNaviListResult);
    }
    else
    {
      ItemInfo localItemInfo = new ItemInfo();
      localItemInfo.code = 2;
      this.callback.onResult(localItemInfo);
    }
  }
}
